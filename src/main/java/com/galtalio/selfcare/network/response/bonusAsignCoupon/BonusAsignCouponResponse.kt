package com.galtalio.selfcare.network.response.bonusAsignCoupon

import d8.Expose
import d8.SerializedName

/**
 * Coupon assignment result; data defaults to null, so callers must check it even when code is
 * present.
 */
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
