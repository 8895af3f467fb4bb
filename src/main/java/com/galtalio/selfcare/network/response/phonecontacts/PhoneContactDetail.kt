/*
 * Describes one phone number entry of a user's contacts as parsed from JSON, with ids, PIN,
 * country code and flags held as numbers and timestamps read into Date.
 */
package com.galtalio.selfcare.network.response.phonecontacts

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Numeric fields default to 0, while token, dn_number and the dates may be null, so callers must
 * check them before use.
 */
data class PhoneContactDetail(

    @SerializedName("id") var id: Long = 0,
    @SerializedName("user_id") var user_id: Long = 0,
    @SerializedName("active") var active: Int = 0,
    @SerializedName("pin") var pin: Long = 0,
    @SerializedName("token") var token: String?,
    @SerializedName("token_expires_at") var token_expires_at: Date?,
    @SerializedName("create_at") var create_at: Date?=null,
    @SerializedName("update_at") var update_at: Date?=null,
    @SerializedName("country_code") var country_code: Int = 0,
    @SerializedName("dn_number") var dn_number: String?,
    @SerializedName("subscriber_id") var subscriber_id: Long = 0,
    @SerializedName("bundleActivated") var bundleActivated: Int = 0,
    @SerializedName("deleted") var deleted: Int = 0,
)
