/*
 * Maps one active bundle from the "data" array: its code, category, name, expiry date and expired
 * flag, one default charge, the PeriodicCharges list, and an optional group and remaining units.
 */
package com.galtalio.selfcare.network.response.activeBundles

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Not every parameter has a default, so Gson builds this without calling the constructor; the =
 * null defaults never run, and a missing key leaves even a non-null field like
 * defaultPeriodicCharge null.
 */
data class ActiveBundleData(

	@field:Expose
	@SerializedName("bundleCode")
	var bundleCode: String?,

	@field:Expose
	@SerializedName("category")
	var category: String?,

	@field:Expose
	@SerializedName("defaultPeriodicCharge")
	var defaultPeriodicCharge: DefaultPeriodicCharge,

	@field:Expose
	@SerializedName("expired")
	var expired: Boolean?,

	@field:Expose
	@SerializedName("expiryDate")
	var expiryDate: String?,

	@field:Expose
	@SerializedName("group")
	var group: Group? = null,

	@field:Expose
	@SerializedName("name")
	var name: String?,

	@field:Expose
	@SerializedName("periodic")
	var periodic: Boolean? = null,

	@field:Expose
	@SerializedName("periodicCharges")
	var periodicCharges: PeriodicCharges,

	@field:Expose
	@SerializedName("remainingRenewals")
	var remainingRenewals: Any?,

	@field:Expose
	@SerializedName("remainingUnits")
	var remainingUnits: RemainingUnits? = null
)
