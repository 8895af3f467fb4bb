/*
 * Parses a bundle validation reply with its status, the bundle's code and name, and a snake-case
 * transaction_id.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * code and message lack the Expose annotation, so Gson reads them only when its builder keeps
 * unexposed fields.
 */
data class ValidateBundleResponse(
    @SerializedName("code")
    var code:String?,
    @SerializedName("message")
    var message:String?,
    @SerializedName("bundleCode")
    @Expose
    var bundleCode:String?,
    @SerializedName("bundleName")
    @Expose
    var bundleName:String?,
    @SerializedName("transaction_id")
    @Expose
    var transactionId:String?
)
