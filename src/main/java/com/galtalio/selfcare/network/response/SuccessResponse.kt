package com.galtalio.selfcare.network.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields are nullable and have no defaults.
 */
data class SuccessResponse(
  @c_2("code")
  var code: String?,

  @c_2("message")
  var message: String?
)
