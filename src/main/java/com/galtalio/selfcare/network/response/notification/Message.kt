/*
 * Holds one notification item read by Gson, mapped by the SerializedName keys.
 */
package com.galtalio.selfcare.network.response.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only isRead lacks Expose and SerializedName, so a Gson instance that excludes unexposed fields
 * never fills it and it stays false.
 */
data class Message (
    @Expose
    @SerializedName("id")
    var id: String?,

    @Expose
    @SerializedName("title")
    var title: String?,

    @Expose
    @SerializedName("body")
    var body: String?,

    @Expose
    @SerializedName("read_date")
    var readDate: String?,

    @Expose
    @SerializedName("created_date")
    var createdDate: String?,

    var isRead: Boolean = false,

    @Expose
    @SerializedName("human_date")
    var human_date: String?,

    @Expose
    @SerializedName("app_link")
    var appLink: String?
)
