/*
 * Gson model of a package's nested "details" object; the sms, social icon, validity and voice
 * values all stay strings, null when absent.
 */
package com.galtalio.selfcare.network.response.singlepackagedetailsresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PackageDataDetails (

    @Expose
    @SerializedName("sms")
    var sms: String? ,
    @Expose
    @SerializedName("social_icon")
    var socialIcon: String?,
    @Expose
    @SerializedName("validity")
    var validity: String?,
    @Expose
    @SerializedName("voice")
    var voice: String?
)
