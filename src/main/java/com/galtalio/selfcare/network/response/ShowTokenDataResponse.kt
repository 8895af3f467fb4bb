package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null, so a no-argument instance is valid; expiry month and year are
 * strings.
 */
data class ShowTokenDataResponse(
    @a_2
    @c_2("code")
    var code: String? = null,

    @a_2
    @c_2("idToken")
    var idToken: String? = null,

    @a_2
    @c_2("card")
    var card: String? = null,

    @a_2
    @c_2("message")
    var message: String? = null,

    @a_2
    @c_2("cardName")
    var cardName: String? = null,

    @a_2
    @c_2("cardExpireMonth")
    var cardExpireMonth: String? = null,

    @a_2
    @c_2("cardExpireYear")
    var cardExpireYear: String? = null
)
