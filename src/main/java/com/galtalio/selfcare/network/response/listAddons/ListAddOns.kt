/*
 * Gson model of one add-on entry: idAddOn and costo default to empty strings, the other four
 * fields default to null, and costo stays a String rather than a number.
 */
package com.galtalio.selfcare.network.response.listAddons

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ListAddOns(
    @Expose @SerializedName("tipoAddOn") val tipoAddOn: String? = null,
    @Expose @SerializedName("nombreDelBeneficio") val nombreDelBeneficio: String? = null,
    @Expose @SerializedName("idAddOn") val idAddOn: String? = "",
    @Expose @SerializedName("costo") val costo: String? = "",
    @Expose @SerializedName("descripcion") val descripcion: String? = null,
    @Expose @SerializedName("vigencia") val vigencia: Int? = null
)
