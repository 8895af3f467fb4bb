/*
 * Holds the user_id that Gson reads from the initialize reply's data object.
 */
package com.galtalio.selfcare.network.response.belrarexInitializeResponse

import com.google.gson.annotations.SerializedName

data class BelrarexInitializeData(
    @SerializedName("user_id")
    val userId: String? = ""
)
