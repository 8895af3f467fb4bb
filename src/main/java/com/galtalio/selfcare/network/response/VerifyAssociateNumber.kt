/*
 * Maps a reply with only a status code and a message, each null when its key is missing.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VerifyAssociateNumber(
    @SerializedName("code")
    @Expose
    var code: String?,
    @SerializedName("message")
    @Expose
    var message: String?
)
