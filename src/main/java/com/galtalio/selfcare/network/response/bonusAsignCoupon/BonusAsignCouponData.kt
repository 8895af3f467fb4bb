/*
 * Payload of a coupon assignment reply: the coupon code with its description and comment texts,
 * all nullable strings.
 */
package com.galtalio.selfcare.network.response.bonusAsignCoupon

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BonusAsignCouponData (
    @SerializedName("code")
    @Expose
    var code : String?,

    @SerializedName("descriptions")
    @Expose
    var descriptions : String?,

    @SerializedName("comments")
    @Expose
    var comments : String?
)
