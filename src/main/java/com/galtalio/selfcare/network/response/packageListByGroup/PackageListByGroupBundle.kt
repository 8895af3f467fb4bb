/*
 * Holds one bundle entry of the package-list JSON as Gson maps it. Each property is bound to its
 * JSON key by an annotation on its backing field, and the nested "details" object is read into
 * PackageListByGroupDetails. Instances of this class fill the three lists of
 * PackageListByGroupMessage.
 */
package com.galtalio.selfcare.network.response.packageListByGroup

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson sets these fields by reflection, so the constructor defaults do not run. A missing numeric
 * key still reads as 0, but a missing "name" leaves that non-null property null. The flags active,
 * favorites and hasOtherDescription arrive as numbers, while visible arrives as a string.
 */
data class PackageListByGroupBundle(

	@field:SerializedName("id")
	@field:Expose
	var id: Int = 0,

	@field:SerializedName("name")
	@field:Expose
	var name: String,

	@field:SerializedName("code")
	@field:Expose
	var code: String?,

	@field:SerializedName("total_mb")
	@field:Expose
	var totalMb: Int = 0,

	@field:SerializedName("total_mb_string")
	@field:Expose
	var totalMbString: String?,

	@field:SerializedName("navigation_mb")
	@field:Expose
	var navigationMb: Int = 0,

	@field:SerializedName("social_mb")
	@field:Expose
	var socialMb: Int = 0,

	@field:SerializedName("price")
	@field:Expose
	var price: Int = 0,

	@field:SerializedName("description")
	@field:Expose
	var description: String?,

	@field:SerializedName("hasOtherDescription")
	@field:Expose
	var hasOtherDescription: Int = 0,

	@field:SerializedName("otherDescription")
	@field:Expose
	var otherDescription: String?,

	@field:SerializedName("one_line_description")
	@field:Expose
	var oneLineDescription: String?,

	@field:SerializedName("details")
	@field:Expose
	var details: PackageListByGroupDetails?,

	@field:SerializedName("icon")
	@field:Expose
	var icon: String?,

	@field:SerializedName("icon_two")
	@field:Expose
	var iconTwo: String?,

	@field:SerializedName("expiration")
	@field:Expose
	var expiration: String?,

	@field:SerializedName("html_icon")
	@field:Expose
	var htmlIcon: String?,

	@field:SerializedName("html_icon_two")
	@field:Expose
	var htmlIconTwo: String?,

	@field:SerializedName("active")
	@field:Expose
	var active: Int = 0,

	@field:SerializedName("visible")
	@field:Expose
	var visible: String?,

	@field:SerializedName("favorites")
	@field:Expose
	var favorites: Int = 0
)
