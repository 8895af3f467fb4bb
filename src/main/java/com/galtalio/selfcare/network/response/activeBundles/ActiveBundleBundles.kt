/*
 * Holds the active bundle records that Gson reads from the "data" JSON array.
 */
package com.galtalio.selfcare.network.response.activeBundles

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ActiveBundleBundles(

	@field:Expose
	@SerializedName("data")
	var data: List<ActiveBundleData>
)
