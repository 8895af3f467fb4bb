/*
 * Carries one page of notifications: a code, a message, the Message list under data, and nextPage,
 * kept as the string the server sends.
 */
package com.galtalio.selfcare.network.response.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Notification(
    @Expose
    @SerializedName("code")
    var code: String?,

    @Expose
    @SerializedName("data")
    var data: List<Message>?,

    @Expose
    @SerializedName("message")
    var message: String?,

    @Expose
    @SerializedName("next_page")
    var nextPage: String?
)
