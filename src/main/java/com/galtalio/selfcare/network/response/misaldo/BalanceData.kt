/*
 * Maps one balance detail entry: category, amounts kept as strings, dates, unit data and expiry
 * progress numbers.
 */
package com.galtalio.selfcare.network.response.misaldo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BalanceData(
    @SerializedName("category") var category: String?,
    @SerializedName("currencyName") var currencyName: String?,
    @SerializedName("balance") var balance: String?,
    @SerializedName("balanceInt") var balanceInt: String?,
    @SerializedName("expiryDate") var expiryDate: String?,
    @SerializedName("activeFrom") var activeFrom: String?,
    @SerializedName("expiryDateFormatted") var expiryDateFormatted: String?,
    @SerializedName("remainingDays") var remainingDays: Int = 0,
    @SerializedName("currencyUnitRatio") var currencyUnitRatio: Int = 0,
    @SerializedName("currencyUnitName") var currencyUnitName: String?,
    @SerializedName("reservedBalance") var reservedBalance: Int = 0,
    @SerializedName("expires_bar") var expires_bar: Int = 0,
    @Expose @SerializedName("expires_percentage") var expires_percentage: Int = 0
)
