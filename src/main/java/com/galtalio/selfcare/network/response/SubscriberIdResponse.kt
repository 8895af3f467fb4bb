/*
 * Holds a Gson-parsed reply with a subscriber id and transaction id beside a status code and
 * message.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubscriberIdResponse(
  @SerializedName("code")
  var code: String?,

  @SerializedName("message")
  var message: String?,

  @Expose
  @SerializedName("subscriber_id")
  var subscriberId: Long = 0,

  @Expose
  @SerializedName("transaction_id")
  var transactionId: String?
)
