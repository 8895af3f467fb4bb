/*
 * Gson model whose "data" JSON array becomes a nullable list of package entries.
 */
package com.galtalio.selfcare.network.response.packagefilter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PackageFilterData(
        @Expose
        @SerializedName("data")
        var packageFilterDetails: List<PackageFilterDetail>?
)
