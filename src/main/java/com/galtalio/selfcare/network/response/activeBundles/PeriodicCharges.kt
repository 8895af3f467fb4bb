package com.galtalio.selfcare.network.response.activeBundles

import d8.a_2
import d8.c_2

data class PeriodicCharges(

	@field:a_2
	@c_2("Charge")
	var charge: List<Charge>
)
