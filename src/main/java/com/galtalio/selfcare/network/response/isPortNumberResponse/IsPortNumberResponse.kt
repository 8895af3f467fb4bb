/*
 * Wraps a string code and an optional IsPortNumberData read from the key data, which is null when
 * that key is absent.
 */
package com.galtalio.selfcare.network.response.isPortNumberResponse

import com.google.gson.annotations.SerializedName

data class IsPortNumberResponse(
    @SerializedName("code") val code : String = "",
    @SerializedName("data") val isPortNumberData: IsPortNumberData? = null
)
