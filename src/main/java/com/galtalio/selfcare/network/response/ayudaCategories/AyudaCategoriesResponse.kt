/*
 * Top-level help response that Gson fills from the JSON keys code, populars and categories, where
 * popular entries reuse the same HelpMessage type found inside subcategories.
 */
package com.galtalio.selfcare.network.response.ayudaCategories

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AyudaCategoriesResponse(
    @SerializedName("code")
    @Expose
    val code: String? = "",
    @SerializedName("populars")
    @Expose
    val populars: List<HelpMessage>? = ArrayList(),
    @SerializedName("categories")
    @Expose
    val categories: List<AyudaCategories>? = ArrayList()
)
