package com.galtalio.selfcare.network.response.packageoffersresponse

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Allowance fields are nullable strings, so callers must handle null and non-numeric text. Only
 * expire defaults, to 0.
 */
data class PackageOfferDetail (
    @a_2
    @c_2("GB")
    var gb: String?,
    @a_2
    @c_2("MINS")
    var mins: String?,
    @a_2
    @c_2("SMS")
    var sms: String?,
    @a_2
    @c_2("INCLUDES")
    var includes: String?,
    @a_2
    @c_2("EXPIRE")
    var expire: Int = 0
)
