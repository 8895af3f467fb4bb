/*
 * Gson maps a transaction's JSON reply onto this class, and any of orderId, transactionId or state
 * left out of the JSON arrives as null.
 */
package com.galtalio.selfcare.network.response.TopUpNewCreditCard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TransactionResponse
(

        @Expose
        @SerializedName("orderId") var orderId: String?,

        @Expose
        @SerializedName("transactionId") var transactionId: String?,

        @Expose
        @SerializedName("state") var state: String?

)
