/*
 * Holds a Gson-parsed reply that pairs a token with a client id, number id and phone number,
 * alongside a status code and message.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with no default, so any key absent from the JSON leaves its field null.
 */
data class RecurringUserTokenResponse(
    @Expose
    @SerializedName("code")
    var code: String?,
    @Expose
    @SerializedName("client_id")
    var clientId: String?,
    @Expose
    @SerializedName("token")
    var token: String?,
    @Expose
    @SerializedName("number_id")
    var numberId: String?,
    @Expose
    @SerializedName("phone_number")
    var phoneNumber: String?,
    @Expose
    @SerializedName("message")
    var message: String?
) {
}
