/*
 * Holds one offer's allowances as Gson reads them from the uppercase JSON keys GB, MINS, SMS,
 * INCLUDES and EXPIRE.
 */
package com.galtalio.selfcare.network.response.packageoffersresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Allowances stay unparsed strings, while expire is an Int.
 */
data class PackageOfferDetail (
    @Expose
    @SerializedName("GB")
    var gb: String?,
    @Expose
    @SerializedName("MINS")
    var mins: String?,
    @Expose
    @SerializedName("SMS")
    var sms: String?,
    @Expose
    @SerializedName("INCLUDES")
    var includes: String?,
    @Expose
    @SerializedName("EXPIRE")
    var expire: Int = 0
)
