/*
 * Maps a JSON total and currency pair; total stays 0.0 when absent.
 */
package com.galtalio.selfcare.network.response.misaldo

import com.google.gson.annotations.SerializedName

data class Balance(
    @SerializedName("total") var total: Double = 0.0,
    @SerializedName("currency") var currency: String?
)
