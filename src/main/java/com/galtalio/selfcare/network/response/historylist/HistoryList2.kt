/*
 * Gson model for a code plus History entries grouped in nested lists from historyByDate.
 */
package com.galtalio.selfcare.network.response.historylist

import com.google.gson.annotations.SerializedName

class HistoryList2 {

    @SerializedName("code")
    var code: String? = null

    @SerializedName("historyByDate")
    var histories: List<List<History>>? = null
}
