package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable with no default, so Kotlin callers must pass all six arguments
 * explicitly.
 */
data class RecurringUserTokenResponse(
    @a_2
    @c_2("code")
    var code: String?,
    @a_2
    @c_2("client_id")
    var clientId: String?,
    @a_2
    @c_2("token")
    var token: String?,
    @a_2
    @c_2("number_id")
    var numberId: String?,
    @a_2
    @c_2("phone_number")
    var phoneNumber: String?,
    @a_2
    @c_2("message")
    var message: String?
) {
}
