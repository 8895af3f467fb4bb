/*
 * The object under data.promoCode, holding the code text from codeBelrarex.
 */
package com.galtalio.selfcare.network.response.belrarexGetCouponResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The code text sits next to its redemption instructions and two link strings, redeemLink and
 * shortLink, all nullable.
 */
data class PromoCode(
    @SerializedName("codeBelrarex") @Expose
    var  codeBelrarex: String?,
    @SerializedName("instructions") @Expose
    var  instructions: String?,
    @SerializedName("redeemLink") @Expose
    var  redeemLink: String?,
    @SerializedName("shortLink") @Expose
    var  shortLink: String?
)
