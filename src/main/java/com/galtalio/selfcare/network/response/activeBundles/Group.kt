/*
 * Holds the code and name of the group a bundle belongs to; either may be null.
 */
package com.galtalio.selfcare.network.response.activeBundles

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Group(

	@field:Expose
	@SerializedName("code")
	var code: String?,

	@field:Expose
	@SerializedName("name")
	var name: String?
)
