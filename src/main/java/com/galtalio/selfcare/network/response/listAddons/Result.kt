/*
 * Holds a status code, its description and the add-on list; missing keys yield 0, an empty string
 * and an empty ArrayList, while explicit JSON nulls stay null.
 */
package com.galtalio.selfcare.network.response.listAddons

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Result(
    @Expose @SerializedName("statusCode") val statusCode: Int? = 0,
    @Expose @SerializedName("statusDescription") val statusDescription: String? = "",
    @Expose @SerializedName("listAddOns") val listAddOns: List<ListAddOns>? = ArrayList()
)
