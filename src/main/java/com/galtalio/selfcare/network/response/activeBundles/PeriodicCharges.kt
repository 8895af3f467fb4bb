package com.galtalio.selfcare.network.response.activeBundles

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

data class PeriodicCharges(

	@field:a_2
	@c_2("Charge")
	var charge: List<Charge>
)
