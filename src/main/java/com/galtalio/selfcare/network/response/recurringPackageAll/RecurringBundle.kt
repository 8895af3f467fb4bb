/*
 * Gson model for one item of the recurringBundles array; absent keys leave fields null, false or
 * 0.
 */
package com.galtalio.selfcare.network.response.recurringPackageAll

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RecurringBundle(
    @Expose @SerializedName("nombrePaquete") var nombrePaquete: String?,
    @Expose @SerializedName("codigoPaquete") var codigoPaquete: String?,
    @Expose @SerializedName("paquetePorDefecto") var paquetePorDefecto: Boolean = false,
    @Expose @SerializedName("opcion") var opcion: Int = 0,
    @Expose @SerializedName("monto") var monto: String?
)
