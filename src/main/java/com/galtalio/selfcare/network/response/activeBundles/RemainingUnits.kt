/*
 * Gson model wrapping the list of unit entries read from the JSON key UnitsType.
 */
package com.galtalio.selfcare.network.response.activeBundles

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RemainingUnits (
    @SerializedName("UnitsType")
    @Expose
    var unitsType: List<UnitsType>
)
