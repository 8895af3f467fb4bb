package com.galtalio.selfcare.network.response.recurringlistresponse

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * The Kotlin name recurringResponseList maps to the JSON key "recurring"; renaming the property
 * leaves parsing unchanged.
 */
data class RecurringListResponse(
    @a_2 @c_2("code") var code: String?,
    @a_2 @c_2("recurring") var recurringResponseList: List<RecurringResponse>?,
    @a_2 @c_2("message") var message: String?
)
