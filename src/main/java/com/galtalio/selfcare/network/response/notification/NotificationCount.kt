/*
 * Holds notification totals read by Gson; the three counts are non-null Ints, so a missing key
 * leaves 0 rather than null, unlike code.
 */
package com.galtalio.selfcare.network.response.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationCount (
    @Expose
    @SerializedName("code")
    var code: String?,

    @Expose
    @SerializedName("total")
    var total: Int = 0,

    @Expose
    @SerializedName("total_unread")
    var totalUnread: Int = 0,

    @Expose
    @SerializedName("total_read")
    var totalRead: Int = 0
)
