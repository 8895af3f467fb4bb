/*
 * Describes one phone line: its number, a subscriber id and an integer active value.
 */
package com.galtalio.selfcare.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Phone(
    @Expose @SerializedName("phone_number") var phone_number: String?,
    @Expose @SerializedName("subscriber_id_inew") var subscriber_id_inew: String?,
    @Expose @SerializedName("active") var active: Int = 0
)
