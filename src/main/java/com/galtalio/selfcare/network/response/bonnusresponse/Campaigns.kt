package com.galtalio.selfcare.network.response.bonnusresponse

import d8.Expose
import d8.SerializedName

/**
 * Wrapper around the JSON "data" array; the list itself may be null.
 */
data class Campaigns (

    @SerializedName("data")
    @Expose
    var data : List<BelrarexData>?
)
