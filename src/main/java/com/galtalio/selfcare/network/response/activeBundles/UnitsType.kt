/*
 * Gson model for one remaining-units entry, mapping each JSON key to a same-named field.
 */
package com.galtalio.selfcare.network.response.activeBundles

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so fields the JSON omits stay zero or false.
 */
data class UnitsType (
    @SerializedName("currencyId")
    @Expose
    var currencyId: Int = 0,
    @SerializedName("unitAmount")
    @Expose
    var unitAmount: Int = 0,
    @SerializedName("unitId")
    @Expose
    var unitId: Int = 0,
    @SerializedName("unlimited")
    @Expose
    var unlimited: Boolean = false
)
