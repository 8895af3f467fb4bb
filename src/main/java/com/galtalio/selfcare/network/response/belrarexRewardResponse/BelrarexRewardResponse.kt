/*
 * Reward list reply: a status code plus the rewards, held in a mutable data property.
 */
package com.galtalio.selfcare.network.response.belrarexRewardResponse

import com.google.gson.annotations.SerializedName

data class BelrarexRewardResponse (
        @SerializedName("code")
        val code: String = "",
        @SerializedName("data")
        var data: List<BelrarexReward>? = listOf()
)
