/*
 * Pairs a phone number with an amount, both nullable strings mapped to matching JSON keys.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RecurringPackagesAllRequest(
    @Expose @SerializedName("phone_number") var phone_number: String?,
    @Expose @SerializedName("amount") var amount: String?
)
