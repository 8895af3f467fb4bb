package com.galtalio.selfcare.network.response.packageoffersresponse

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * id, code and hasOtherDescription default to 0, while code is an Int here but a String in
 * PackageOffersResponse. hasOtherDescription is an Int flag, not a Boolean. The details and text
 * fields may all be null.
 */
data class PackageOffersNew (
    @a_2
    @c_2("id")
    var id: Int = 0,
    @a_2
    @c_2("name")
    var name: String?,
    @a_2
    @c_2("code")
    var code: Int = 0,
    @a_2
    @c_2("price")
    var price: String?,
    @a_2
    @c_2("details")
    var packageOfferDetail: PackageOfferDetail?,
    @a_2
    @c_2("html")
    var html: String?,
    @a_2
    @c_2("html_icon_two")
    var htmlIcon: String?,
    @a_2
    @c_2("hasOtherDescription")
    var hasOtherDescription: Int = 0,
    @a_2
    @c_2("other_description")
    var otherDescription: String?,
    @a_2
    @c_2("one_line_description")
    var oneLineDescription: String?

)
