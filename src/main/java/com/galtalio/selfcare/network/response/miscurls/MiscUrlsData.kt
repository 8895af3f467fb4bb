/*
 * Carries the strings nested under data in the miscellaneous URL response, each held as a nullable
 * String.
 */
package com.galtalio.selfcare.network.response.miscurls

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson matches serialized names exactly, so linkcompratuchip is filled only when the JSON key also
 * ends with a space, and iconsBaseUrl needs the hyphenated key.
 */
data class MiscUrlsData(
    @Expose @SerializedName("login_title") var loginTitle: String?,
    @Expose @SerializedName("term_url") var termUrl: String?,
    @Expose @SerializedName("legales_url") var legalesUrl: String?,
    @Expose @SerializedName("recibo_regalo") var reciboRegalo: String?,
    @Expose @SerializedName("invoice_url") var invoiceUrl: String?,
    @Expose @SerializedName("rockchat") var rockchat: String?,
    @Expose @SerializedName("icons-base-url") var iconsBaseUrl: String?,
    @Expose @SerializedName("_LINK_COMPRA_TU_CHIP ") var linkcompratuchip: String?,
    @Expose @SerializedName("_LINK_AYUDA") var linkayuda: String?,
    @Expose @SerializedName("_LINK_SITE_LOGIN") var linksitelogin: String?
)
