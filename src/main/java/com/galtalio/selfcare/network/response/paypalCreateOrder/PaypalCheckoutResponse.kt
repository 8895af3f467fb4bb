/*
 * Wraps the server's reply to creating a PayPal order: a status code and message, the nested
 * PayPal order data and a transaction id, each null when absent.
 */
package com.galtalio.selfcare.network.response.paypalCreateOrder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaypalCheckoutResponse(
    @Expose
    @SerializedName("code")
    var code: String? = null,
    @Expose
    @SerializedName("message")
    var message: String? = null,
    @Expose
    @SerializedName("paypal_reponse")
    var paypalReponse: PaypalResponse? = null,
    @Expose
    @SerializedName("transaction_id")
    var transactionId: String? = null,
)
