/*
 * Holds a token top-up reply read from the camel-case keys code, message and transactionId; any
 * missing key stays null.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TopUpTokenV2Response (
    @SerializedName("code")
    @Expose
    var code:String?,
    @SerializedName("message")
    @Expose
    var message:String?,
    @SerializedName("transactionId")
    @Expose
    var transactionId:String?
)
