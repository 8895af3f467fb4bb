/*
 * Has the same fields as Charge but is read from the single defaultPeriodicCharge object; Gson
 * skips the constructor, so absent numbers read 0 and absent names read null.
 */
package com.galtalio.selfcare.network.response.activeBundles

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DefaultPeriodicCharge(

	@field:Expose
	@SerializedName("amount")
	var amount: Int = 0,

	@field:Expose
	@SerializedName("currencyId")
	var currencyId: Int = 0,

	@field:Expose
	@SerializedName("currencyName")
	var currencyName: String?,

	@field:Expose
	@SerializedName("currencyUnitName")
	var currencyUnitName: String?,

	@field:Expose
	@SerializedName("relation")
	var relation: Int = 0
)
