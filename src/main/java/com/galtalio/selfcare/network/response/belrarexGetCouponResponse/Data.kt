/*
 * The payload under data in the coupon reply, linking status text and an eligibility flag to the
 * promo code and campaign list.
 */
package com.galtalio.selfcare.network.response.belrarexGetCouponResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because id is a non-null Int, it reads 0 when the id key is absent.
 */
data class Data(
    @SerializedName("responseCode") @Expose
    var  responseCode: String?,
    @SerializedName("description") @Expose
    var  description: String?,
    @SerializedName("id") @Expose
    var  id: Int = 0,
    @SerializedName("validForPromotion") @Expose
    var  validForPromotion: String?,
    @SerializedName("promoCode") @Expose
    var  promoCode: PromoCode,
    @SerializedName("campaigns") @Expose
    var  campaigns: List<Campaign>
)
