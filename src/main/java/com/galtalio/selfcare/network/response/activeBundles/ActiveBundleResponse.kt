package com.galtalio.selfcare.network.response.activeBundles

import d8.a_2
import d8.c_2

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
