/*
 * Holds a JSON reply with a code, a message and a token list.
 */
package com.galtalio.selfcare.network.response.listtokenresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Fields stay null when their keys are missing.
 */
data class ListTokenReponse(
    @Expose @SerializedName("code") var code: String?,
    @Expose @SerializedName("tokens") var tokenResponseList: List<TokenResponse>?,
    @Expose @SerializedName("message") var message: String?
)
