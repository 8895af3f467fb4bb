/*
 * Gson model of the message object inside UpdateFavorite, giving the number, package code and
 * update state.
 */
package com.galtalio.selfcare.network.response.updatefavorite

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * codigoOperacionIndividual is the only non-nullable field. Each JSON key must stay spelled as
 * written to match the payload.
 */
data class UpdateFavoriteMessage(
    @Expose
    @SerializedName("msisdn")
    var msisdn: String?,
    @Expose
    @SerializedName("codigoPaquete")
    var codigoPaquete: String?,
    @Expose
    @SerializedName("estadoActualizaction")
    var estadoActualizaction: String?,
    @Expose
    @SerializedName("codigoOperacionIndividual")
    var codigoOperacionIndividual: Int = 0
)
