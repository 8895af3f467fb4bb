package com.galtalio.selfcare.network.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * Code, token and message are all nullable; none has a default.
 */
data class SocialLogin (
    @c_2("code")
    var code: String?,

    @c_2("token")
    var token: String?,

    @c_2("message")
    var message: String?
)
