/*
 * Holds the authentication reply: Gson reads the JSON key token into accessToken, alongside a code
 * string.
 */
package com.galtalio.selfcare.network.response.belrarexAuthResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BelrarexAuthResponse(
    @SerializedName("code") @Expose val code: String? = "",
    @SerializedName("token") @Expose val accessToken: String? = ""
)
