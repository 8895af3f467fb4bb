/*
 * Splits the bundles of a response into three lists, keyed by the JSON names paquetote, normal and
 * speciales.
 */
package com.galtalio.selfcare.network.response.packageListByGroup

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A list whose key is absent stays null rather than empty. All three lists hold
 * PackageListByGroupBundle.
 */
data class PackageListByGroupMessage(

	@field:SerializedName("paquetote")
	@field:Expose
	var paquetote: List<PackageListByGroupBundle>?,

	@field:SerializedName("normal")
	@field:Expose
	var normal: List<PackageListByGroupBundle>?,

	@field:SerializedName("speciales")
	@field:Expose
	var speciales: List<PackageListByGroupBundle>?
)
