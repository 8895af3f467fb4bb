/*
 * Gson model of one package record, reached as SinglePackageDetailsResponse.message.data, holding
 * identity, megabyte quotas, price, texts, HTML content and nested PackageDataDetails.
 */
package com.galtalio.selfcare.network.response.singlepackagedetailsresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Some parameters lack defaults, so there is no no-argument constructor and Gson builds the object
 * without running it; absent keys leave Int fields at 0 and the rest null.
 */
data class PackageMessageData (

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
    @SerializedName("details")
    var details: PackageDataDetails ? = null,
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
    @SerializedName("active")
    var active: Int = 0

)
