/*
 * Reads a PayPal reply's code, message and transaction id.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Paypal(
    @SerializedName("code") var code: String?,
    @SerializedName("message") var message: String?,
    @Expose @SerializedName("transaction_id") var transactionId: String?
)
