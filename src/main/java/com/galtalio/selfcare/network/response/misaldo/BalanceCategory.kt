/*
 * Maps a balance group with its total, unlimited flag, remaining percent and detail entries.
 */
package com.galtalio.selfcare.network.response.misaldo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * data may be null when the key is absent.
 */
data class BalanceCategory(
    @Expose @SerializedName("total") var total: Double = 0.0,
    @Expose @SerializedName("unlimited") var isUnlimited: Boolean = false,
    @Expose @SerializedName("percent_remaining") var percentRemaining: Float = 0f,
    @Expose @SerializedName("data") var data: List<BalanceData>?
)
