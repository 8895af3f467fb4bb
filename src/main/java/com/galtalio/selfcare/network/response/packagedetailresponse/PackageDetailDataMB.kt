/*
 * Describes the "MB" entry of package details: a name, an Int amount and an icon string read from
 * "social_icon".
 */
package com.galtalio.selfcare.network.response.packagedetailresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PackageDetailDataMB (

    @SerializedName("name")
    @Expose
    var name: String?,

    @SerializedName("amount")
    @Expose
    var amount: Int = 0,

    @SerializedName("social_icon")
    @Expose
    var socialIcon: String?

)
