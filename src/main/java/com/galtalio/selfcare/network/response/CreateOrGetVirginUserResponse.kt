/*
 * Gson maps the snake_case keys "client_id" and "transaction_id" onto camelCase properties.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only clientId is a val, so it is fixed once parsed.
 */
data class CreateOrGetVirginUserResponse(
    @SerializedName("code")
    @Expose
    var code: String?,

    @SerializedName("client_id")
    @Expose
    val clientId: String?,

    @SerializedName("transaction_id")
    @Expose
    var transactionId: String?,

    @SerializedName("message")
    @Expose
    var message: String?
)
