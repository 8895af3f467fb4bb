/*
 * Holds a Gson-parsed reply carrying a referral code plus a status code and message; a key absent
 * from the JSON leaves its nullable field null.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReferralCode(
    @Expose
    @SerializedName("code")
    var code: String?,

    @Expose
    @SerializedName("referral_code")
    var referralCode: String?,

    @Expose
    @SerializedName("message")
    var message: String?
)
