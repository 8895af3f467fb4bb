package com.galtalio.selfcare.network.response

import d8.a_2
import d8.c_2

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
