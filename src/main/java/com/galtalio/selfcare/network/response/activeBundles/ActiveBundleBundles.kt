package com.galtalio.selfcare.network.response.activeBundles

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Wraps the bundle list; data is non-null and has no default, so construction always needs a list,
 * which may be empty.
 */
data class ActiveBundleBundles(

	@field:a_2
	@c_2("data")
	var data: List<ActiveBundleData>
)
