/*
 * Top-level reply listing a user's phone numbers, with identity fields, a status code and message,
 * and PhoneContactDetail entries.
 */
package com.galtalio.selfcare.network.response.phonecontacts

import com.google.gson.annotations.SerializedName

/**
 * totalNumbers is read as sent, not counted from numbers.
 */
data class PhoneContacts(

    @SerializedName("code") var code: String?,
    @SerializedName("userId") var userId: Int = 0,
    @SerializedName("name") var name: String?,
    @SerializedName("username") var username: String?,
    @SerializedName("email") var email: String?,
    @SerializedName("totalNumbers") var totalNumbers: Int = 0,
    @SerializedName("numbers") var numbers: List<PhoneContactDetail>?,
    @SerializedName("message") var message: String?,
)
