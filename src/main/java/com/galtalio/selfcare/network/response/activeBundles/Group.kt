package com.galtalio.selfcare.network.response.activeBundles

import d8.a_2
import d8.c_2

/**
 * code and name are both nullable; neither is required.
 */
data class Group(

	@field:a_2
	@c_2("code")
	var code: String?,

	@field:a_2
	@c_2("name")
	var name: String?
)
