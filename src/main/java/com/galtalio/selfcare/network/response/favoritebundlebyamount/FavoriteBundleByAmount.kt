/*
 * Gson model pairing a code and message with a list of FavoriteBundleItemByAmount entries.
 */
package com.galtalio.selfcare.network.response.favoritebundlebyamount

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FavoriteBundleByAmount(
    @Expose
    @SerializedName("code")
    var code: String?,
    @Expose
    @SerializedName("message")
    var message: String?,
    @Expose
    @SerializedName("favoriteBundles")
    var favoriteBundles: List<FavoriteBundleItemByAmount>?
)
