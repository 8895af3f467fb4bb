/*
 * Gson fills this reply model from JSON, nesting a Phone object under "phone" beside token,
 * profile and status strings.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * String and Phone fields may be null, and an absent id stays 0.
 */
data class Authenticate(
    @SerializedName("phone")
    @Expose
    var phone: Phone?,

    @SerializedName("access_token")
    @Expose
    var access_token: String?,

    @SerializedName("name")
    @Expose
    var name: String?,

    @SerializedName("email")
    @Expose
    var email: String?,

    @SerializedName("code")
    @Expose
    var code: String?,
    @SerializedName("message")
    @Expose
    var message: String?,

    @SerializedName("id")
    @Expose
    var id: Int = 0
)
