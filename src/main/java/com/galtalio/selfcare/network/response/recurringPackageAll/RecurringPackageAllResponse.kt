package com.galtalio.selfcare.network.response.recurringPackageAll

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields may be null, so callers must check recurringBundles before iterating.
 */
data class RecurringPackageAllResponse(
    @a_2 @c_2("code") var code: String?,
    @a_2 @c_2("recurringBundles") var recurringBundles: List<RecurringBundle>?
)
