/*
 * Gson envelope for the recurring list: a code, an optional message and RecurringResponse items.
 */
package com.galtalio.selfcare.network.response.recurringlistresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RecurringListResponse(
    @Expose @SerializedName("code") var code: String?,
    @Expose @SerializedName("recurring") var recurringResponseList: List<RecurringResponse>?,
    @Expose @SerializedName("message") var message: String?
)
