package com.galtalio.selfcare.network.response.activeBundles

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * One charge; amount, currencyId and relation default to 0 when not supplied.
 */
data class Charge(

	@field:a_2
	@c_2("amount")
	var amount: Int = 0,

	@field:a_2
	@c_2("currencyId")
	var currencyId: Int = 0,

	@field:a_2
	@c_2("currencyName")
	var currencyName: String?,

	@field:a_2
	@c_2("currencyUnitName")
	var currencyUnitName: String?,

	@field:a_2
	@c_2("relation")
	var relation: Int = 0
)
