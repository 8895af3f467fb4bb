/*
 * Maps one package's JSON object, with keys taken from each @SerializedName, and nests the
 * "details" object as PackageDetailData.
 */
package com.galtalio.selfcare.network.response.packagedetailresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only packageDetail differs from its JSON key, since it reads "details"; price is an Int with
 * default 0.
 */
data class PackageDetail (
    @SerializedName("code")
    @Expose
    var code: String?,

    @SerializedName("name")
    @Expose
    var name: String?,

    @SerializedName("type")
    @Expose
    var type: String?,

    @SerializedName("description")
    @Expose
    var description: String?,

    @SerializedName("expires")
    @Expose
    var expires: String?,

    @SerializedName("price")
    @Expose
    var price: Int = 0,

    @SerializedName("details")
    @Expose
    var packageDetail: PackageDetailData?
)
