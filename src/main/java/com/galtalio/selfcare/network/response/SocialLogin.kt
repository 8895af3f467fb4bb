/*
 * Holds a Gson-parsed reply of status code, token and message; no field carries @Expose, so a Gson
 * set to require it fills none of them.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.SerializedName

data class SocialLogin (
    @SerializedName("code")
    var code: String?,

    @SerializedName("token")
    var token: String?,

    @SerializedName("message")
    var message: String?
)
