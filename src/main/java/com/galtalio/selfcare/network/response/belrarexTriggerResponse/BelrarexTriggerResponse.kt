/*
 * Top-level Gson model of the trigger reply, holding code and message strings and an optional
 * BelrarexTriggerData payload. Every parameter has a default, so Kotlin also generates a
 * no-argument constructor.
 */
package com.galtalio.selfcare.network.response.belrarexTriggerResponse

import com.google.gson.annotations.SerializedName

data class BelrarexTriggerResponse(

    @SerializedName("code")
    val code: String? = "",

    @SerializedName("message")
    val message: String? = "",

    @SerializedName("data")
    val data: BelrarexTriggerData? = null

)
