/*
 * Top-level package filter reply: a "code" string plus the payload, which Gson reads from the
 * "message" key.
 */
package com.galtalio.selfcare.network.response.packagefilter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PackageFilterResponse(
        @Expose
        @SerializedName("code")
        var code: String?,

        @Expose
        @SerializedName("message")
        var packageFilterData: PackageFilterData?
)
