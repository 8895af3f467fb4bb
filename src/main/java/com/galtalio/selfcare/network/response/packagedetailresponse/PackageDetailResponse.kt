/*
 * Wraps a response code and the package object read from the "package" key.
 */
package com.galtalio.selfcare.network.response.packagedetailresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The backticks are needed because package is a Kotlin keyword.
 */
data class PackageDetailResponse (

    @SerializedName("code")
    @Expose
    var code: String?,

    @SerializedName("package")
    @Expose
    var `package`: PackageDetail?

)
