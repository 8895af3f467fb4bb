package com.galtalio.selfcare.network.response.activeBundles

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Both code and bundles are nullable, so callers must handle a response with no bundles.
 */
data class ActiveBundleResponse(

        @field:a_2
        @c_2("code")
        var code: String?,

        @field:a_2
        @c_2("bundles")
        var bundles: ActiveBundleBundles?,
)
