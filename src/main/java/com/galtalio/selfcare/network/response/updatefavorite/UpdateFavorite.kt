/*
 * Gson reply of a favorite update, whose message field is an object rather than text.
 */
package com.galtalio.selfcare.network.response.updatefavorite

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateFavorite(
    @Expose
    @SerializedName("code")
    var code: String?,
    @Expose
    @SerializedName("message")
    var message: UpdateFavoriteMessage?
)
