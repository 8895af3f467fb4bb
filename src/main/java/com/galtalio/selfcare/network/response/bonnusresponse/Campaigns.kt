/*
 * Wraps the campaign list, which the JSON nests under a "data" key inside "campaigns".
 */
package com.galtalio.selfcare.network.response.bonnusresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Campaigns (

    @SerializedName("data")
    @Expose
    var data : List<BelrarexData>?
)
