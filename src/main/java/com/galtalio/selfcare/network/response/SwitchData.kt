package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * The two chargeable-data flags both default to false and are independent, so both may be true or
 * false.
 */
data class SwitchData (

    @c_2("code")
    var code: String?,

    @c_2("chargeableDataDisabled")
    var chargeableDataDisabled: Boolean = false,

    @c_2("chargeableDataEnabled")
    var chargeableDataEnabled: Boolean = false,

    @c_2("dataControlStatus")
    var dataControlStatus: String?,

    @a_2
    @c_2("message")
    var message: String?
)
