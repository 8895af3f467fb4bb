/*
 * Wraps the offers reply: a code string, an optional message and the offer list.
 */
package com.galtalio.selfcare.network.response.packageoffersresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key packages fills packagesOfferNew, which may be null.
 */
data class PackageOffersResponse (
    @Expose
    @SerializedName("code")
    var code: String?,
    @Expose
    @SerializedName("packages")
    var packagesOfferNew: List<PackageOffersNew>?,

    @Expose
    @SerializedName("message")
    var message: String?
)
