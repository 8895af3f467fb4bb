/*
 * Help category mapped by Gson from JSON, with an id, icon URL, title and a list of subcategories,
 * each field nullable with a Kotlin default.
 */
package com.galtalio.selfcare.network.response.ayudaCategories

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AyudaCategories(
    @SerializedName("id")
    @Expose
    val id: Int? = 0,
    @SerializedName("icon_url")
    @Expose
    val iconUrl: String? = "",
    @SerializedName("title")
    @Expose
    val title: String? = "",
    @SerializedName("sub_categories")
    @Expose
    val subcategories: ArrayList<AyudaSubcategories>? = ArrayList()
)
