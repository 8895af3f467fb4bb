/*
 * Holds a Gson-parsed reply describing a stored card token: its id, card text, holder name and
 * expiry month and year, with a status code and message.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin emits a no-argument constructor, so Gson starts
 * each field at null and overwrites only the keys present in the JSON.
 */
data class ShowTokenDataResponse(
    @Expose
    @SerializedName("code")
    var code: String? = null,

    @Expose
    @SerializedName("idToken")
    var idToken: String? = null,

    @Expose
    @SerializedName("card")
    var card: String? = null,

    @Expose
    @SerializedName("message")
    var message: String? = null,

    @Expose
    @SerializedName("cardName")
    var cardName: String? = null,

    @Expose
    @SerializedName("cardExpireMonth")
    var cardExpireMonth: String? = null,

    @Expose
    @SerializedName("cardExpireYear")
    var cardExpireYear: String? = null
)
