/*
 * Gson model for one history record; nullable strings default to null and numbers to zero, so
 * absent keys leave those values.
 */
package com.galtalio.selfcare.network.response.historylist

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class History(@field:Expose
                   @field:SerializedName("charge")
                   var charge: String? = null,
                   @field:Expose
                   @field:SerializedName("action")
                   var action: String? = null,
                   @field:Expose
                   @field:SerializedName("relation")
                   var relation: Long = 0,
                   @field:Expose
                   @field:SerializedName("currencyName")
                   var currencyName: String? = null,
                   @field:Expose
                   @field:SerializedName("date")
                   var date: String? = null,
                   @field:Expose
                   @field:SerializedName("hour")
                   var hour: String? = null,
                   @field:Expose
                   @field:SerializedName("sessionId")
                   var sessionId: String? = null,
                   @field:Expose
                   @field:SerializedName("cgpa")
                   var cgpa: String? = null,
                   @field:Expose
                   @field:SerializedName("usedUnits")
                   var useUnits: String? = null,
                   @field:Expose
                   @field:SerializedName("usedUnitsInt")
                   var useUnitsInt: Float = 0F,
                   @field:Expose
                   @field:SerializedName("chargedUnits")
                   var chargedUnits: Long = 0L,
                   @field:Expose
                   @field:SerializedName("serviceChannel")
                   var serviceChannel: String? = null)
