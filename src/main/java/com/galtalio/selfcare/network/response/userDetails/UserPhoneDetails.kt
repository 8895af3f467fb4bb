/*
 * Holds one phone record from a user-details JSON response, each property read by Gson under the
 * key in its SerializedName annotation.
 */
package com.galtalio.selfcare.network.response.userDetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson can use the no-argument constructor and leave absent keys
 * at 0 or null. The Any? properties accept whatever JSON type arrives.
 */
data class UserPhoneDetails(
    @Expose
    @SerializedName("id")
    var id: Int = 0,
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,
    @Expose
    @SerializedName("phone_number")
    var phoneNumber: String? = null,
    @Expose
    @SerializedName("network_id")
    var networkId: Any? = null,
    @Expose
    @SerializedName("subscriber_id_inew")
    var subscriberIdInew: String? = null,
    @Expose
    @SerializedName("active")
    var active: Int = 0,
    @Expose
    @SerializedName("pin")
    var pin: Any? = null,
    @Expose
    @SerializedName("user_agent")
    var userAgent: Any? = null,
    @Expose
    @SerializedName("created_at")
    var createdAt: String? = null,
    @Expose
    @SerializedName("updated_at")
    var updatedAt: String? = null,
    @Expose
    @SerializedName("deleted_at")
    var deletedAt: Any? = null
)
