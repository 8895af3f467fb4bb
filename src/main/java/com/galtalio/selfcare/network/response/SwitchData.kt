/*
 * Holds a Gson-parsed data-control reply: flags for chargeable data being disabled or enabled, a
 * status string, and code and message.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SwitchData (

    @SerializedName("code")
    var code: String?,

    @SerializedName("chargeableDataDisabled")
    var chargeableDataDisabled: Boolean = false,

    @SerializedName("chargeableDataEnabled")
    var chargeableDataEnabled: Boolean = false,

    @SerializedName("dataControlStatus")
    var dataControlStatus: String?,

    @Expose
    @SerializedName("message")
    var message: String?
)
