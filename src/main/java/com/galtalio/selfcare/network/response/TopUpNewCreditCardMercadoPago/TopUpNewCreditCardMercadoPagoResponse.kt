/*
 * Maps Mercado Pago's card response onto a Kotlin object: Gson matches each snake_case JSON key to
 * its camelCase field through @SerializedName, and @Expose keeps the field when Gson is set to
 * skip unannotated fields. Only the first six and last four card digits are held, as strings,
 * while the expiry month and year come as integers.
 */
package com.galtalio.selfcare.network.response.TopUpNewCreditCardMercadoPago

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson calls, and
 * keys missing from the JSON stay null instead of becoming 0 or false.
 */
data class TopUpNewCreditCardMercadoPagoResponse
(
        @Expose
        @SerializedName("id")
        var id: String? = null,

        @Expose
        @SerializedName("public_key")
        var publicKey: String? = null,

        @Expose
        @SerializedName("first_six_digits")
        var firstSixDigits: String? = null,

        @Expose
        @SerializedName("expiration_month")
        var expirationMonth: Int? = null,


        @Expose
        @SerializedName("expiration_year")
        var expirationYear: Int? = null,

        @Expose
        @SerializedName("last_four_digits")
        var lastFourDigits: String? = null,

        @Expose
        @SerializedName("status")
        var status: String? = null,

        @Expose
        @SerializedName("date_created")
        var dateCreated: String? = null,

        @Expose
        @SerializedName("date_last_updated")
        var dateLastUpdated: String? = null,

        @Expose
        @SerializedName("date_due")
        var dateDue: String? = null,

        @Expose
        @SerializedName("luhn_validation")
        var luhnValidation: Boolean? = null,

        @Expose
        @SerializedName("live_mode")
        var liveMode: Boolean? = null,

        @Expose
        @SerializedName("require_esc")
        var requireEsc: Boolean? = null,

        @Expose
        @SerializedName("card_number_length")
        var cardNumberLength: Int? = null,

        @Expose
        @SerializedName("security_code_length")
        var securityCodeLength: Int? = null
)
