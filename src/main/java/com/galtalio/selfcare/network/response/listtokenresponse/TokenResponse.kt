/*
 * Maps one entry of the tokens array: its idToken value and an alias, both nullable.
 */
package com.galtalio.selfcare.network.response.listtokenresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TokenResponse(
    @Expose @SerializedName("idToken") var idToken: String?,
    @Expose @SerializedName("alias") var alias: String?
)
