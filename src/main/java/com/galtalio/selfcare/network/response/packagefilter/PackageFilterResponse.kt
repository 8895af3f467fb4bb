package com.galtalio.selfcare.network.response.packagefilter

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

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
