/*
 * One saved card entry as the card list returns it: idToken, alias and fechaRegistro, each a
 * nullable string kept unparsed.
 */
package com.galtalio.selfcare.network.response.cardmanagelist

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CardManageTokenItem(
	@SerializedName("idToken")
	@Expose
	var idToken: String?,

	@SerializedName("alias")
	@Expose
	var alias: String?,

	@SerializedName("fechaRegistro")
	@Expose
	var fechaRegistro: String?
)
