/*
 * Gson model for one favourite bundle, mapping each JSON key to a field; only idRecargaMontos has
 * a default.
 */
package com.galtalio.selfcare.network.response.allfavoritebundle

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Without a no-arg constructor, Gson leaves absent strings null and absent idRecargaMontos zero.
 */
data class FavoriteBundleItem(
        @SerializedName("imsi") @Expose var imsi: String?,
        @SerializedName("subscriberId") @Expose var subscriberId: String?,
        @SerializedName("msisdn") @Expose var msisdn: String?,
        @SerializedName("idRecargaMontos") @Expose var idRecargaMontos: Int = 0,
        @SerializedName("recarga") @Expose var recarga: String?,
        @SerializedName("nombrePaquete") @Expose var nombrePaquete: String?,
        @SerializedName("codigoPaquete") @Expose var codigoPaquete: String?

)
