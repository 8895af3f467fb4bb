package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * SubscriberId defaults to 0, which cannot be told apart from an explicit 0; transactionId after
 * it needs named arguments.
 */
data class SubscriberIdResponse(
  @c_2("code")
  var code: String?,

  @c_2("message")
  var message: String?,

  @a_2
  @c_2("subscriber_id")
  var subscriberId: Long = 0,

  @a_2
  @c_2("transaction_id")
  var transactionId: String?
)
