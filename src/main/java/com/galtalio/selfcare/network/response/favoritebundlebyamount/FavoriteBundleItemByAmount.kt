/*
 * Gson model for one favorite bundle entry, keyed by the JSON names as written; monto arrives as a
 * string, not a number.
 */
package com.galtalio.selfcare.network.response.favoritebundlebyamount

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FavoriteBundleItemByAmount(
    @Expose
    @SerializedName("nombrePaquete")
    var nombrePaquete: String?,
    @Expose
    @SerializedName("codigoPaquete")
    var codigoPaquete: String?,
    @Expose
    @SerializedName("monto")
    var monto: String?,
    @Expose
    @SerializedName("opcion")
    var opcion: Int = 0,
    @Expose
    @SerializedName("paquetePorDefecto")
    var paquetePorDefecto: Boolean = false
)
