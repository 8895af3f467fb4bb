/*
 * Gson fills this reply with a code, message and transaction id, each nullable.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Property transaction_id keeps the JSON spelling.
 */
data class CreditCardTypeResponse(
    @SerializedName("code")
    @Expose
    var code: String?,

    @SerializedName("message")
    @Expose
    var message: String?,

    @SerializedName("transaction_id")
    @Expose
    var transaction_id: String?
)
