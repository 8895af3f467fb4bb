package com.galtalio.selfcare.network.response.packagefilter

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Int fields default to 0 when left out of the constructor, so 0 cannot be told apart from an
 * absent value. The String and bundle fields have no default and must be passed, even as null.
 * Some property names differ from their keys: html_icon maps to "html_icon_two", so renaming a
 * property leaves its key unchanged.
 */
data class PackageFilterDetail(
        @a_2
        @c_2("id")
        var id: Int = 0,

        @a_2
        @c_2("name")
        var name: String?,

        @a_2
        @c_2("code")
        var code: String?,

        @a_2
        @c_2("total_mb")
        var totalMb: Int = 0,

        @a_2
        @c_2("navigation_mb")
        var navigationMb: Int = 0,

        @a_2
        @c_2("social_mb")
        var socialMb: Int = 0,

        @a_2
        @c_2("price")
        var price: Int = 0,

        @a_2
        @c_2("description")
        var description: String?,

        @a_2
        @c_2("hasOtherDescription")
        var hasOtherDescription: Int = 0,

        @a_2
        @c_2("otherDescription")
        var otherDescription: String?,

        @a_2
        @c_2("one_line_description")
        var one_line_description: String?,

        @a_2
        @c_2("details")
        var packageFilterDetailBundle: PackageFilterDetailBundle?,

        @a_2
        @c_2("icon")
        var icon: String?,

        @a_2
        @c_2("expiration")
        var expiration: String?,

        @a_2
        @c_2("html")
        var html: String?,

        @a_2
        @c_2("short_html")
        var shortHtml: String?,

        @a_2
        @c_2("shorter_html")
        var shorterHtml: String?,

        @a_2
        @c_2("html_new_packages")
        var html_new_packages: String?,

        @a_2
        @c_2("html_new_favoritos")
        var htmlNewFavoritos: String?,

        @a_2
        @c_2("html_icon_two")
        var html_icon: String?,

        @a_2
        @c_2("active")
        var active: Int = 0
)
