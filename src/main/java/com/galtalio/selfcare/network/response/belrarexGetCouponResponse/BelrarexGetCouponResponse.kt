/*
 * The top-level coupon reply, with code and message strings and a data object that carries the
 * promo code and campaigns.
 */
package com.galtalio.selfcare.network.response.belrarexGetCouponResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BelrarexGetCouponResponse(
    @SerializedName("code") @Expose
    var  code: String?,
    @SerializedName("message") @Expose
    var  message: String?,
    @SerializedName("data") @Expose
    var  data: Data
    )
