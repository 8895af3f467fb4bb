/*
 * Holds one news feed entry read by Gson, with each property bound to the JSON key named in its
 * SerializedName.
 */
package com.galtalio.selfcare.network.response.newsfeedresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so an absent key yields null, and the dates and image references
 * stay unparsed strings.
 */
data class NewsFeedData (
    @Expose
    @SerializedName("header")
    var header: String?,

    @Expose
    @SerializedName("body")
    var body: String?,

    @Expose
    @SerializedName("rectangle_image")
    var rectangle_image: String?,

    @Expose
    @SerializedName("square_image")
    var square_image: String?,

    @Expose
    @SerializedName("visible")
    var visible: List<String>?,

    @Expose
    @SerializedName("status")
    var status: String?,

    @Expose
    @SerializedName("expire_date")
    var expireDate: String?,

    @Expose
    @SerializedName("created_date")
    var createdDate: String?,

    @Expose
    @SerializedName("app_link")
    var appLink: String?
)
