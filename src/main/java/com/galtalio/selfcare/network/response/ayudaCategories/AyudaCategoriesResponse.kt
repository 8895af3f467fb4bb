package com.galtalio.selfcare.network.response.ayudaCategories

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Each list defaults to empty, but an explicit null from the response may still arrive.
 */
data class AyudaCategoriesResponse(
    @c_2("code")
    @a_2
    val code: String? = "",
    @c_2("populars")
    @a_2
    val populars: List<HelpMessage>? = ArrayList(),
    @c_2("categories")
    @a_2
    val categories: List<AyudaCategories>? = ArrayList()
)
