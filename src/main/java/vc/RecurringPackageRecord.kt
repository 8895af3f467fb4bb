/*
 * Gson writes these fields by their property names, since none is annotated, and leaves out any
 * field left null.
 */
package vc

/** Body of the cancel-recurrence request. */
class RecurringPackageRecord {
    var packageId: String? = null
    var offerId: String? = null
    var productName: String? = null
    var relation: String = ""
    var msisdn: String? = null
    var accountId: String? = null
}
