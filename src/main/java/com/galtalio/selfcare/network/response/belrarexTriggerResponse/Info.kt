/*
 * Gson model for the info object nested in BelrarexTriggerData, made of six nullable, mutable
 * strings. Each is read from the JSON key of the same name.
 */
package com.galtalio.selfcare.network.response.belrarexTriggerResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Info(
    @SerializedName("activityId")
    @Expose
    var activityId: String?,
    @SerializedName("title")
    @Expose
    var title: String?,
    @SerializedName("description")
    @Expose
    var description: String?,
    @SerializedName("reason")
    @Expose
    var reason: String?,
    @SerializedName("logoImg")
    @Expose
    var logoImg: String?,
    @SerializedName("validity")
    @Expose
    var validity: String?,
)
