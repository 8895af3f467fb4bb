/*
 * Gson envelope of the total-data reply that pairs a status code and a message with a nested
 * TotalData payload.
 */
package com.galtalio.selfcare.network.response.totaldata

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * data is null when the JSON omits it.
 */
data class TotalDataResponse(
    @Expose
    @SerializedName("code")
    var code: String? = null,
    @Expose
    @SerializedName("data")
    var data: TotalData? = null,
    @Expose
    @SerializedName("message")
    var message: String? = null
)
