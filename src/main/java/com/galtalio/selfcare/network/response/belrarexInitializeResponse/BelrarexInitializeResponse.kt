/*
 * Top-level initialize reply, pairing a status code with the nested data object that carries the
 * user id.
 */
package com.galtalio.selfcare.network.response.belrarexInitializeResponse

import com.google.gson.annotations.SerializedName

data class BelrarexInitializeResponse (
    @SerializedName("code")
    val code: String? = "",
    @SerializedName("data")
    val data: BelrarexInitializeData? = null
)
