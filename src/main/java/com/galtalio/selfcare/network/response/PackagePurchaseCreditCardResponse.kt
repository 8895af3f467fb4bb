/*
 * Gson reads a package purchase reply: code, message, and the transaction and reservation ids.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Here the id keys are camelCase, unlike "transaction_id" in the other replies.
 */
data class PackagePurchaseCreditCardResponse(
    @SerializedName("code")
    @Expose
    var code: String?,

    @SerializedName("message")
    @Expose
    var message: String?,

    @SerializedName("transactionId")
    @Expose
    var transactionId: String?,

    @SerializedName("reservationId")
    @Expose
    var reservationId: String?

)
