/*
 * Top-level Gson model of the single-package details reply: a code string plus the message wrapper
 * leading to PackageMessageData.
 */
package com.galtalio.selfcare.network.response.singlepackagedetailsresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SinglePackageDetailsResponse (
    @Expose
    @SerializedName("code")
    var code: String?,
    @Expose
    @SerializedName("message")
    var message: PackageDetailsMessage?
)
