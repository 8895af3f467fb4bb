/*
 * Models one package offer from the offers list, with ids, price text, a nested allowance object,
 * and HTML and plain-text descriptions.
 */
package com.galtalio.selfcare.network.response.packageoffersresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Some properties differ from their JSON keys: details fills packageOfferDetail and html_icon_two
 * fills htmlIcon. hasOtherDescription arrives as an Int, not a boolean.
 */
data class PackageOffersNew (
    @Expose
    @SerializedName("id")
    var id: Int = 0,
    @Expose
    @SerializedName("name")
    var name: String?,
    @Expose
    @SerializedName("code")
    var code: Int = 0,
    @Expose
    @SerializedName("price")
    var price: String?,
    @Expose
    @SerializedName("details")
    var packageOfferDetail: PackageOfferDetail?,
    @Expose
    @SerializedName("html")
    var html: String?,
    @Expose
    @SerializedName("html_icon_two")
    var htmlIcon: String?,
    @Expose
    @SerializedName("hasOtherDescription")
    var hasOtherDescription: Int = 0,
    @Expose
    @SerializedName("other_description")
    var otherDescription: String?,
    @Expose
    @SerializedName("one_line_description")
    var oneLineDescription: String?

)
