/*
 * Describes one entry of the coupon reply's campaigns list as display text.
 */
package com.galtalio.selfcare.network.response.belrarexGetCouponResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each field is a nullable String var bound to the JSON key of the same name, so callers must
 * handle null for any key the server leaves out.
 */
data class Campaign(
    @SerializedName("name") @Expose
    var  name: String?,
    @SerializedName("description") @Expose
    var  description :String?,
    @SerializedName("landingMsg") @Expose
    var  landingMsg: String?,
    @SerializedName("instructions") @Expose
    var  instructions: String?,
    @SerializedName("conditions") @Expose
    var  conditions: String?,
    @SerializedName("restrictions") @Expose
    var  restrictions: String?,
    @SerializedName("vigenciaTxt") @Expose
    var  vigenciaTxt: String?
)
