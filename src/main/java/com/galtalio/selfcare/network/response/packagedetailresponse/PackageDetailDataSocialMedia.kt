/*
 * Describes the "Social_Media" entry of package details, with the same three keys as the "MB"
 * entry.
 */
package com.galtalio.selfcare.network.response.packagedetailresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * amount defaults to 0.
 */
data class PackageDetailDataSocialMedia (

    @SerializedName("name")
    @Expose
    var name: String?,

    @SerializedName("amount")
    @Expose
    var amount: Int = 0,

    @SerializedName("social_icon")
    @Expose
    var socialIcon: String?

)
