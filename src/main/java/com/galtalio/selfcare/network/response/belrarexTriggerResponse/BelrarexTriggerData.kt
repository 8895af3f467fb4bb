/*
 * Gson model for the data object of the trigger response: a url string plus a nested Info.
 */
package com.galtalio.selfcare.network.response.belrarexTriggerResponse

import com.google.gson.annotations.SerializedName

data class BelrarexTriggerData(

    @SerializedName("url")
    val url: String? = "",

    @SerializedName("info")
    val info: Info?

)
