/*
 * Holds a Gson-parsed reply of just a status code and message.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.SerializedName

data class SuccessResponse(
  @SerializedName("code")
  var code: String?,

  @SerializedName("message")
  var message: String?
)
