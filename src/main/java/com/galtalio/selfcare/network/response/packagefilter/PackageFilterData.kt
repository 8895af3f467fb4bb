package com.galtalio.selfcare.network.response.packagefilter

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * The list is nullable, so readers must handle null as well as an empty list.
 */
data class PackageFilterData(
        @a_2
        @c_2("data")
        var packageFilterDetails: List<PackageFilterDetail>?
)
