/*
 * Top-level object that Gson fills from the package-list reply, holding the grouped bundles under
 * "data".
 */
package com.galtalio.selfcare.network.response.packageListByGroup

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The status code and message arrive as strings, and data is null when the reply carries no "data"
 * object.
 */
data class PackageListByGroupResponse(

	@field:SerializedName("code")
	@field:Expose
	var code: String?,

	@field:SerializedName("message")
	@field:Expose
	var message: String?,

	@field:SerializedName("data")
	@field:Expose
	var data: PackageListByGroupMessage?
)
