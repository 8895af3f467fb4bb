/*
 * Holds the reply to a new-credit-card top-up, read by Gson from the JSON keys named in
 * @SerializedName.
 */
package com.galtalio.selfcare.network.response.TopUpNewCreditCard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * With no parameter defaults, Gson does not call this constructor, so a missing responseCode reads
 * as 0.
 */
data class TopUpNewCreditCardResponse
(

        @Expose
        @SerializedName("code") var code: String?,

        @Expose
        @SerializedName("message") var message: String?,

        @Expose
        @SerializedName("transactionId") var transactionId: String?,

        @Expose
        @SerializedName("responseCode") var responseCode: Int

)
