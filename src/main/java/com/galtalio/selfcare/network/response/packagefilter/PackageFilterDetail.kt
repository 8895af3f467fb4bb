/*
 * Gson model for one package entry inside the "data" array: sizes, price, several HTML snippets
 * and text fields, with its "details" object mapped to a nested bundle. Each property takes its
 * JSON key from @SerializedName, so renaming a property leaves parsing intact, while changing a
 * key string stops that value from being read.
 */
package com.galtalio.selfcare.network.response.packagefilter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Several property names differ from their keys, such as html_icon reading "html_icon_two" and
 * packageFilterDetailBundle reading "details". The hasOtherDescription and active flags arrive as
 * integers, not booleans. A missing numeric key leaves its property at 0, while a missing string
 * or object key leaves it null.
 */
data class PackageFilterDetail(
        @Expose
        @SerializedName("id")
        var id: Int = 0,

        @Expose
        @SerializedName("name")
        var name: String?,

        @Expose
        @SerializedName("code")
        var code: String?,

        @Expose
        @SerializedName("total_mb")
        var totalMb: Int = 0,

        @Expose
        @SerializedName("navigation_mb")
        var navigationMb: Int = 0,

        @Expose
        @SerializedName("social_mb")
        var socialMb: Int = 0,

        @Expose
        @SerializedName("price")
        var price: Int = 0,

        @Expose
        @SerializedName("description")
        var description: String?,

        @Expose
        @SerializedName("hasOtherDescription")
        var hasOtherDescription: Int = 0,

        @Expose
        @SerializedName("otherDescription")
        var otherDescription: String?,

        @Expose
        @SerializedName("one_line_description")
        var one_line_description: String?,

        @Expose
        @SerializedName("details")
        var packageFilterDetailBundle: PackageFilterDetailBundle?,

        @Expose
        @SerializedName("icon")
        var icon: String?,

        @Expose
        @SerializedName("expiration")
        var expiration: String?,

        @Expose
        @SerializedName("html")
        var html: String?,

        @Expose
        @SerializedName("short_html")
        var shortHtml: String?,

        @Expose
        @SerializedName("shorter_html")
        var shorterHtml: String?,

        @Expose
        @SerializedName("html_new_packages")
        var html_new_packages: String?,

        @Expose
        @SerializedName("html_new_favoritos")
        var htmlNewFavoritos: String?,

        @Expose
        @SerializedName("html_icon_two")
        var html_icon: String?,

        @Expose
        @SerializedName("active")
        var active: Int = 0
)
