/*
 * Gson model of a bonus reply: a code string plus optional user and campaign sections, each left
 * null when its key is absent.
 */
package com.galtalio.selfcare.network.response.bonnusresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BelrarexResponse (
    @SerializedName("code")
    @Expose
    var code : String?,

    @SerializedName("user")
    @Expose
    var user : User? = null,

    @SerializedName("campaigns")
    @Expose
    var campaigns : Campaigns?
)
