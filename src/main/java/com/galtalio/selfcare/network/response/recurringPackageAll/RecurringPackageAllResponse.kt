package com.galtalio.selfcare.network.response.recurringPackageAll

import d8.a_2
import d8.c_2

/**
 * Both fields may be null, so callers must check recurringBundles before iterating.
 */
data class RecurringPackageAllResponse(
    @a_2 @c_2("code") var code: String?,
    @a_2 @c_2("recurringBundles") var recurringBundles: List<RecurringBundle>?
)
