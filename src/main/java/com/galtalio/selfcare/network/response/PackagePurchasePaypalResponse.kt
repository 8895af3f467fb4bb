/*
 * Holds a PayPal purchase reply: a code, a message and two identifiers, all nullable strings.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The keys here are camelCase, such as transactionId, unlike the snake_case transaction_id in
 * PackagePurchasePaypal.
 */
data class PackagePurchasePaypalResponse(
    @Expose @SerializedName("code") var code: String?,
    @Expose @SerializedName("message") var message: String?,
    @Expose @SerializedName("transactionId") var transactionId: String?,
    @Expose @SerializedName("reservationId") var reservationId: String?
)
