/*
 * Carries the code and message that Gson reads from the mark-as-read reply; both may be null.
 */
package com.galtalio.selfcare.network.response.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MarkAsReadFromFCM(
    @Expose
    @SerializedName("code")
    var code: String?,

    @Expose
    @SerializedName("message")
    var message: String?
)
