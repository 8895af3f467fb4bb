/*
 * Pairs a reply's code and message with a user profile and a top-level phone object, which is
 * parsed apart from the user's own nested phone.
 */
package com.galtalio.selfcare.network.response.userDetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserGetResponse(
		@Expose
		@SerializedName("code")
		var code: String?,

		@Expose
		@SerializedName("message")
		var message: String?,

		@Expose
		@SerializedName("user")
		var user: UserDetails?,

		@Expose
		@SerializedName("phone")
		var phone: UserPhoneDetails?
)
