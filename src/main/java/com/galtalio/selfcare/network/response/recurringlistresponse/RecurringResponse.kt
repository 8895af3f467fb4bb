package com.galtalio.selfcare.network.response.recurringlistresponse

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Most fields are nullable strings, including dates and ids; only idPaquete is numeric and
 * defaults to 0. The oneDescription and htmlIconLink properties use names that differ from their
 * snake_case JSON keys.
 */
data class RecurringResponse(
    @a_2 @c_2("idRecurrencia") var idRecurrencia: String?,
    @a_2 @c_2("idCliente") var idCliente: String?,
    @a_2 @c_2("idNumeroAplica") var idNumeroAplica: String?,
    @a_2 @c_2("idToken") var idToken: String?,
    @a_2 @c_2("fechaRegistro") var fechaRegistro: String?,
    @a_2 @c_2("origen") var origen: String?,
    @a_2 @c_2("referencia") var referencia: String?,
    @a_2 @c_2("idPaquete") var idPaquete: Int = 0,
    @a_2 @c_2("nombrePaquete") var nombrePaquete: String?,
    @a_2 @c_2("codigo") var codigo: String?,
    @a_2 @c_2("vigencia") var vigencia: String?,
    @a_2 @c_2("plan") var plan: String?,
    @a_2 @c_2("hasOtherDescription") var hasOtherDescription: String?,
    @a_2 @c_2("otherDescription") var otherDescription: String?,
    @a_2 @c_2("one_description") var oneDescription: String?,
    @a_2 @c_2("html_icon_two") var htmlIconLink: String?
)
