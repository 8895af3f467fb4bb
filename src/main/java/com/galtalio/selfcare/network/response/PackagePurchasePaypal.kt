/*
 * Carries a PayPal package purchase as nullable string fields that Gson maps to snake_case JSON
 * keys.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An absent JSON key leaves its property null instead of failing deserialization.
 */
data class PackagePurchasePaypal(
    @Expose @SerializedName("transaction_id") var transactionId: String?,
    @Expose @SerializedName("package_id") var packageId: String?,
    @Expose @SerializedName("package_name") var packageName: String?,
    @Expose @SerializedName("phone_number") var phoneNumber: String?,
    @Expose @SerializedName("payment_id") var paymentId: String?,
    @Expose @SerializedName("email") var email: String?,
    @Expose @SerializedName("payment_type") var paymentType: String?
)
