/*
 * Gson model for the "details" object of a package entry, whose four values are all optional
 * strings.
 */
package com.galtalio.selfcare.network.response.packagefilter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Key "social_icon" maps to socialIcon, and the other keys match their property names.
 */
data class PackageFilterDetailBundle(
        @Expose
        @SerializedName("sms")
        var sms: String?,

        @Expose
        @SerializedName("social_icon")
        var socialIcon: String?,

        @Expose
        @SerializedName("validity")
        var validity: String?,

        @Expose
        @SerializedName("voice")
        var voice: String?
)
