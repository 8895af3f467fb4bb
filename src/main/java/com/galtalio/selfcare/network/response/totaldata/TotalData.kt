/*
 * Gson model for the data object of a total-data reply, keeping total megabytes as unparsed text.
 */
package com.galtalio.selfcare.network.response.totaldata

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a key that is absent from the JSON stays null.
 */
data class TotalData(
    @Expose
    @SerializedName("descripcion")
    var descripcion: String? = null,
    @Expose
    @SerializedName("estatus")
    var estatus: String? = null,
    @Expose
    @SerializedName("megas_totales")
    var megas_totales: String? = null
)
