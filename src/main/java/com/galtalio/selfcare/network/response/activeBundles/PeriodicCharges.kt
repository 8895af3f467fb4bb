/*
 * Lists the charges read from the capital-C JSON key "Charge"; Gson matches keys case-sensitively.
 */
package com.galtalio.selfcare.network.response.activeBundles

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PeriodicCharges(

	@field:Expose
	@SerializedName("Charge")
	var charge: List<Charge>
)
