/*
 * Describes the "Uber_Emergency" entry, reading the same three keys as the other detail entries.
 */
package com.galtalio.selfcare.network.response.packagedetailresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Unlike them, socialIcon has a non-null type.
 */
data class PackageDetailDataUberEmergency (

    @SerializedName("name")
    @Expose
    var name: String?,

    @SerializedName("amount")
    @Expose
    var amount: Int = 0,

    @SerializedName("social_icon")
    @Expose
    var socialIcon: String
)
