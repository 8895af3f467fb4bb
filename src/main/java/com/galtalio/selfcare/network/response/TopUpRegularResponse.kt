/*
 * Holds a parsed top-up reply. Gson fills each property from the JSON key named in its
 * SerializedName, and leaves it null when that key is absent.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TopUpRegularResponse(
    @SerializedName("code")
    @Expose
    var code:String?,
    @SerializedName("message")
    @Expose
    var message:String?,
    @SerializedName("transactionId")
    @Expose
    var transactionId:String?,
    @SerializedName("orderId")
    @Expose
    var orderId:String?
)
