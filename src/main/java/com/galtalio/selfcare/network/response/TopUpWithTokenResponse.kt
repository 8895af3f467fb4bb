/*
 * Parses a token top-up reply whose transaction id arrives under the snake-case key
 * transaction_id, unlike transactionId elsewhere.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TopUpWithTokenResponse(
    @SerializedName("code")
    @Expose
    var code:String?,
    @SerializedName("transaction_id")
    @Expose
    var transactionId:String?,
    @SerializedName("message")
    @Expose
    var message:String
)
