/*
 * Gson model whose JSON key codigoOperacion maps to codigoOperiacion; absent keys keep the
 * defaults 0, false or an empty string.
 */
package com.galtalio.selfcare.network.response.isPortNumberResponse

import com.google.gson.annotations.SerializedName

data class IsPortNumberData(
    @SerializedName("codigoOperacion") val codigoOperiacion: Int? = 0,
    @SerializedName("isInPromocionPorta") val isInPromocionPorta: Boolean? = false,
    @SerializedName("description") val description: String? = ""
)
