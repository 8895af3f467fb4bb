/*
 * Wraps the miscellaneous URL response: a result code, null unless given, and its nested data
 * object.
 */
package com.galtalio.selfcare.network.response.miscurls

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MiscUrls(
    @Expose @SerializedName("code") var code: String? = null,
    @Expose @SerializedName("data") var data: MiscUrlsData?
)
