/*
 * Reply listing saved card tokens with a status code and message; the token list stays null when
 * the key is absent.
 */
package com.galtalio.selfcare.network.response.cardmanagelist

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CardManageList(
	@SerializedName("code")
	@Expose
	var code: String?,

	@SerializedName("tokens")
	@Expose
	var tokens: List<CardManageTokenItem>?,

	@SerializedName("message")
	@Expose
	var message: String?
)
