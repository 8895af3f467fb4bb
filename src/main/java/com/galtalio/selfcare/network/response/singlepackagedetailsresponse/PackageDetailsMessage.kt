/*
 * Gson wrapper for the reply's "message" object, whose "data" key carries the single package
 * record.
 */
package com.galtalio.selfcare.network.response.singlepackagedetailsresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PackageDetailsMessage (
    @Expose
    @SerializedName("data")
    var data: PackageMessageData?,

)
