/*
 * Mirrors PackagePurchasePaypalResponse field for field: code, message, transactionId and
 * reservationId, all nullable strings read from camelCase keys.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PackagePurchaseTokenResponse(
    @Expose @SerializedName("code") var code: String?,
    @Expose @SerializedName("message") var message: String?,
    @Expose @SerializedName("transactionId") var transactionId: String?,
    @Expose @SerializedName("reservationId") var reservationId: String?
)
