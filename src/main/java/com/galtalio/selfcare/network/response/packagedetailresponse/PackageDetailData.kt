/*
 * Groups the allowance entries of a package's "details" object.
 */
package com.galtalio.selfcare.network.response.packagedetailresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reads the keys "MB", "Social_Media" and "Uber_Emergency", and each property is nullable.
 */
data class PackageDetailData (

    @SerializedName("MB")
    @Expose
    var mb: PackageDetailDataMB?,

    @SerializedName("Social_Media")
    @Expose
    var socialMedia: PackageDetailDataSocialMedia?,

    @SerializedName("Uber_Emergency")
    @Expose
    var uberEmergency: PackageDetailDataUberEmergency?

)
