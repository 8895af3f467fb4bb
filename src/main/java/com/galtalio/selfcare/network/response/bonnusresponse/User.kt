package com.galtalio.selfcare.network.response.bonnusresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "user" object of the bonus lookup. Its keys are not known; "user_id" is the one the
 * Belrarex initialize reply carries.
 */
data class User(
    @SerializedName("user_id")
    @Expose
    var userId: String? = null
)
