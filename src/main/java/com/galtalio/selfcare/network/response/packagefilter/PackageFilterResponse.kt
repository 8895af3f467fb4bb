package com.galtalio.selfcare.network.response.packagefilter

import d8.a_2
import d8.c_2

/**
 * The payload is mapped from the "message" key, and its list sits one level down under "data".
 */
data class PackageFilterResponse(
        @a_2
        @c_2("code")
        var code: String?,

        @a_2
        @c_2("message")
        var packageFilterData: PackageFilterData?
)
