/*
 * Holds a one-click purchase reply as four nullable strings.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PurchaseWithOneClickResponse(
    @SerializedName("code") var code: String?,
    @SerializedName("message") var message: String?,
    @Expose @SerializedName("transactionId") var transactionId: String?,
    @Expose @SerializedName("reservationId") var reservationId: String?
)
