/*
 * Envelope for a coupon assignment reply: a status code and message, with the assigned coupon
 * details nested under "data".
 */
package com.galtalio.selfcare.network.response.bonusAsignCoupon

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BonusAsignCouponResponse (
    @SerializedName("code")
    @Expose
    var code : String?,

    @SerializedName("message")
    @Expose
    var message : String?,

    @SerializedName("data")
    @Expose
    var data : BonusAsignCouponData? = null
)
