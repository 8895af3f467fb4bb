package com.galtalio.selfcare.network.response.packageoffersresponse

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Both packagesOfferNew and message may be null, so an absent list is distinct from an empty one.
 */
data class PackageOffersResponse (
    @a_2
    @c_2("code")
    var code: String?,
    @a_2
    @c_2("packages")
    var packagesOfferNew: List<PackageOffersNew>?,

    @a_2
    @c_2("message")
    var message: String?
)
