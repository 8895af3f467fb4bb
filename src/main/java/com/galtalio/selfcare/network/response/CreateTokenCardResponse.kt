/*
 * Gson reads a card token reply here: status code, message, token id and alias.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Keys match the property names exactly, "idToken" included.
 */
data class CreateTokenCardResponse(
    @SerializedName("code")
    @Expose
    var code: String?,

    @SerializedName("idToken")
    @Expose
    var idToken: String?,

    @SerializedName("alias")
    @Expose
    var alias: String?,

    @SerializedName("message")
    @Expose
    var message: String?
)
