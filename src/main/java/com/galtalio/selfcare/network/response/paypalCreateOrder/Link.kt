/*
 * Models one entry of a PayPal order's link list, as Gson reads it from JSON.
 */
package com.galtalio.selfcare.network.response.paypalCreateOrder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each of the three strings stays null when the JSON omits its key.
 */
data class Link(
    @Expose
    @SerializedName("href")
    var href: String? = null,
    @Expose
    @SerializedName("rel")
    var rel: String? = null,
    @Expose
    @SerializedName("method")
    var method: String? = null
)
