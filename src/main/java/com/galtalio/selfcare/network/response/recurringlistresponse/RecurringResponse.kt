/*
 * Gson model for one item in the recurring array; every field is a nullable String except
 * idPaquete, an Int that stays 0 when absent.
 */
package com.galtalio.selfcare.network.response.recurringlistresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RecurringResponse(
    @Expose @SerializedName("idRecurrencia") var idRecurrencia: String?,
    @Expose @SerializedName("idCliente") var idCliente: String?,
    @Expose @SerializedName("idNumeroAplica") var idNumeroAplica: String?,
    @Expose @SerializedName("idToken") var idToken: String?,
    @Expose @SerializedName("fechaRegistro") var fechaRegistro: String?,
    @Expose @SerializedName("origen") var origen: String?,
    @Expose @SerializedName("referencia") var referencia: String?,
    @Expose @SerializedName("idPaquete") var idPaquete: Int = 0,
    @Expose @SerializedName("nombrePaquete") var nombrePaquete: String?,
    @Expose @SerializedName("codigo") var codigo: String?,
    @Expose @SerializedName("vigencia") var vigencia: String?,
    @Expose @SerializedName("plan") var plan: String?,
    @Expose @SerializedName("hasOtherDescription") var hasOtherDescription: String?,
    @Expose @SerializedName("otherDescription") var otherDescription: String?,
    @Expose @SerializedName("one_description") var oneDescription: String?,
    @Expose @SerializedName("html_icon_two") var htmlIconLink: String?
)
