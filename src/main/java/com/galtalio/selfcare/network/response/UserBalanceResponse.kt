/*
 * Reads a balance reply. balance is a non-null Int, so it stays 0 if the key is missing.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserBalanceResponse(
    @SerializedName("code")
    @Expose
    var code: String?,
    @SerializedName("balance")
    @Expose
    var balance: Int=0
)
