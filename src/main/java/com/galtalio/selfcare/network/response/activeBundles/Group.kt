package com.galtalio.selfcare.network.response.activeBundles

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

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
