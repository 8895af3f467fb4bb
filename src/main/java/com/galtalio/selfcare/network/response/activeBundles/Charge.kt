/*
 * Describes one charge in the PeriodicCharges list; Gson fills it without calling the constructor,
 * so a missing amount, currencyId or relation reads 0 and a missing name reads null.
 */
package com.galtalio.selfcare.network.response.activeBundles

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Charge(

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
