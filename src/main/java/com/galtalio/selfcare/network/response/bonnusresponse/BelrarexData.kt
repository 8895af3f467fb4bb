/*
 * Gson model for one bonus item: title, body, url, momento and campaign identifiers, coupon and
 * campaign types, desktop and mobile front and back images, a sequence number, status and
 * visibility strings, and created and updated timestamps. All are mutable, and all but the two Int
 * fields are nullable.
 */
package com.galtalio.selfcare.network.response.bonnusresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BelrarexData(
    @SerializedName("id")
    @Expose
    var id: Int = 0,

    @SerializedName("title")
    @Expose
    var title: String?,

    @SerializedName("body")
    @Expose
    var body: String?,

    @SerializedName("url")
    @Expose
    var url: String?,

    @SerializedName("momento_id")
    @Expose
    var momentoId: String?,

    @SerializedName("momento_alias")
    @Expose
    var momentoAlias: String?,

    @SerializedName("campaign_id")
    @Expose
    var campaignId: String?,

    @SerializedName("coupon_type")
    @Expose
    var couponType: String?,

    @SerializedName("campaign_type")
    @Expose
    var campaignType: String?,

    @SerializedName("desktop_front_image")
    @Expose
    var desktopFrontImage: String?,

    @SerializedName("desktop_back_image")
    @Expose
    var desktopBackImage: String?,

    @SerializedName("mobile_front_image")
    @Expose
    var mobileFrontImage: String?,

    @SerializedName("mobile_back_image")
    @Expose
    var mobileBackImage: String?,

    @SerializedName("sequence")
    @Expose
    var sequence: Int = 0,

    @SerializedName("status")
    @Expose
    var status: String?,

    @SerializedName("visible")
    @Expose
    var visible: String?,

    @SerializedName("created_date")
    @Expose
    var createdDate: String?,

    @SerializedName("updated_date")
    @Expose
    var updatedDate: String?,
    var triggerUrl: String?,
)
