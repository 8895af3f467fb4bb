package com.galtalio.selfcare.network.response.activeBundles

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * One bundle entry. defaultPeriodicCharge and periodicCharges are non-null with no default; group,
 * periodic and remainingUnits default to null.
 */
data class ActiveBundleData(

	@field:a_2
	@c_2("bundleCode")
	var bundleCode: String?,

	@field:a_2
	@c_2("category")
	var category: String?,

	@field:a_2
	@c_2("defaultPeriodicCharge")
	var defaultPeriodicCharge: DefaultPeriodicCharge,

	@field:a_2
	@c_2("expired")
	var expired: Boolean?,

	@field:a_2
	@c_2("expiryDate")
	var expiryDate: String?,

	@field:a_2
	@c_2("group")
	var group: Group? = null,

	@field:a_2
	@c_2("name")
	var name: String?,

	@field:a_2
	@c_2("periodic")
	var periodic: Boolean? = null,

	@field:a_2
	@c_2("periodicCharges")
	var periodicCharges: PeriodicCharges,

	@field:a_2
	@c_2("remainingRenewals")
	var remainingRenewals: Any?,

	@field:a_2
	@c_2("remainingUnits")
	var remainingUnits: RemainingUnits? = null
)
