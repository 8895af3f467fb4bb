/*
 * Top-level reply for the active bundles request: a code string plus the nested bundles wrapper,
 * and either of them may be null.
 */
package com.galtalio.selfcare.network.response.activeBundles

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ActiveBundleResponse(

        @field:Expose
        @SerializedName("code")
        var code: String?,

        @field:Expose
        @SerializedName("bundles")
        var bundles: ActiveBundleBundles?,
)
