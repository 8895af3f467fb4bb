/*
 * Holds a PayPal order id and its list of links, each entry parsed into Link.
 */
package com.galtalio.selfcare.network.response.paypalCreateOrder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaypalResponse(
    @Expose
    @SerializedName("id")
    var id: String? = null,
    @Expose
    @SerializedName("links")
    var links: List<Link>? = null
)
