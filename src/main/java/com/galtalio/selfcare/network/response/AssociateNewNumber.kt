/*
 * Holds a reply body that Gson fills from its "code" and "pin" keys.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An absent pin key leaves pin at 0.
 */
data class AssociateNewNumber(
    @SerializedName("code")
    @Expose
    var code: String?,

    @SerializedName("pin")
    @Expose
    var pin: Int = 0
)
