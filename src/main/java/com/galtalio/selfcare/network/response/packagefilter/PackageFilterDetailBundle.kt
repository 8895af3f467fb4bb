package com.galtalio.selfcare.network.response.packagefilter

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * All four values are nullable strings without defaults, so each must be passed explicitly, even
 * as null.
 */
data class PackageFilterDetailBundle(
        @a_2
        @c_2("sms")
        var sms: String?,

        @a_2
        @c_2("social_icon")
        var socialIcon: String?,

        @a_2
        @c_2("validity")
        var validity: String?,

        @a_2
        @c_2("voice")
        var voice: String?
)
