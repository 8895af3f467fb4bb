/*
 * Gson model for a reply holding just a nullable code and message, both null by default.
 */
package com.galtalio.selfcare.network.response.datatransfer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataTransferResponse(
    @Expose
    @SerializedName("code")
    var code: String? = null,
    @Expose
    @SerializedName("message")
    var message: String? = null
)
