package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * All three fields are nullable and must be passed explicitly.
 */
data class ReferralCode(
    @a_2
    @c_2("code")
    var code: String?,

    @a_2
    @c_2("referral_code")
    var referralCode: String?,

    @a_2
    @c_2("message")
    var message: String?
)
