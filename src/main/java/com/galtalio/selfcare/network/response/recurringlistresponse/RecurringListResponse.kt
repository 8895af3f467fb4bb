package com.galtalio.selfcare.network.response.recurringlistresponse

import d8.a_2
import d8.c_2

/**
 * The Kotlin name recurringResponseList maps to the JSON key "recurring"; renaming the property
 * leaves parsing unchanged.
 */
data class RecurringListResponse(
    @a_2 @c_2("code") var code: String?,
    @a_2 @c_2("recurring") var recurringResponseList: List<RecurringResponse>?,
    @a_2 @c_2("message") var message: String?
)
