/*
 * Gson envelope pairing a response code with the RecurringBundle list, which is null when the key
 * is absent.
 */
package com.galtalio.selfcare.network.response.recurringPackageAll

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RecurringPackageAllResponse(
    @Expose @SerializedName("code") var code: String?,
    @Expose @SerializedName("recurringBundles") var recurringBundles: List<RecurringBundle>?
)
