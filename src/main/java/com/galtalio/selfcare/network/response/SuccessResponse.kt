package com.galtalio.selfcare.network.response

import d8.c_2

/**
 * Both fields are nullable and have no defaults.
 */
data class SuccessResponse(
  @c_2("code")
  var code: String?,

  @c_2("message")
  var message: String?
)
