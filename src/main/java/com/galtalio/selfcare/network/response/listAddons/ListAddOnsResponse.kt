/*
 * Top-level reply holding a status string and a nested Result, each null when its key is missing.
 */
package com.galtalio.selfcare.network.response.listAddons

import com.google.gson.annotations.SerializedName

data class ListAddOnsResponse(
    @SerializedName("status") val status : String? = null,
    @SerializedName("result") val result: Result? = null
)
