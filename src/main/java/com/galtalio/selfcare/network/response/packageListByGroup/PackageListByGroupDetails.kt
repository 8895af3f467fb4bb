/*
 * Maps a bundle's nested "details" object, whose four entries all arrive as optional strings.
 */
package com.galtalio.selfcare.network.response.packageListByGroup

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Any key absent from the JSON stays null, so readers must handle each field being missing.
 */
data class PackageListByGroupDetails(

	@field:SerializedName("sms")
	@field:Expose
	var sms: String?,

	@field:SerializedName("social_icon")
	@field:Expose
	var socialIcon: String?,

	@field:SerializedName("validity")
	@field:Expose
	var validity: String?,

	@field:SerializedName("voice")
	@field:Expose
	var voice: String?
)
