/*
 * Holds the balance response that Gson maps from JSON: a result code, the tariff, a balance
 * object, text fields and one category object per kind of allowance, with every property but
 * tariff_id nullable.
 */
package com.galtalio.selfcare.network.response.misaldo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * pesos has no SerializedName, so it is read from the JSON key matching its property name; Expose
 * only matters if the Gson instance skips unexposed fields.
 */
data class MiSaldo(
    @SerializedName("code") var code: String?,
    @SerializedName("tariff_id") var tariff_id: Int = 0,
    @SerializedName("tariff_name") var tariff_name: String?,
    @SerializedName("balance") var balance: Balance?,
    @SerializedName("active_bundles") var active_bundles: String?,
    @SerializedName("data_status") var data_status: String?,
    @SerializedName("mega_bites") var megaBites: BalanceCategory?,
    @SerializedName("minutes") var minutes: BalanceCategory?,
    @SerializedName("sms") var sms: BalanceCategory?,
    @SerializedName("socialMedia") var socialMedia: BalanceCategory?,
    @Expose var pesos: BalanceCategory?,
    @Expose @SerializedName("pesoPromo") var pesoPromo: BalanceCategory?,
    @Expose @SerializedName("megaPromo") var megaPromo: BalanceCategory?,
    @Expose @SerializedName("message") var message: String?
)
