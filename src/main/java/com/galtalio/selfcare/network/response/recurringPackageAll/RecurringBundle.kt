package com.galtalio.selfcare.network.response.recurringPackageAll

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Each property is bound to the JSON key in its annotation; nullable strings stay null when the
 * key is absent.
 */
data class RecurringBundle(
    @a_2 @c_2("nombrePaquete") var nombrePaquete: String?,
    @a_2 @c_2("codigoPaquete") var codigoPaquete: String?,
    @a_2 @c_2("paquetePorDefecto") var paquetePorDefecto: Boolean = false,
    @a_2 @c_2("opcion") var opcion: Int = 0,
    @a_2 @c_2("monto") var monto: String?
)
