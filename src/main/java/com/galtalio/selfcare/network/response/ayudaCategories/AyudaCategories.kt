package com.galtalio.selfcare.network.response.ayudaCategories

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable with a default, so a response missing any key still yields an instance.
 */
data class AyudaCategories(
    @c_2("id")
    @a_2
    val id: Int? = 0,
    @c_2("icon_url")
    @a_2
    val iconUrl: String? = "",
    @c_2("title")
    @a_2
    val title: String? = "",
    @c_2("sub_categories")
    @a_2
    val subcategories: ArrayList<AyudaSubcategories>? = ArrayList()
)
