package tc

/** A recurring purchase charged to a saved card. */
data class RecurringPackage(val packageId: String?, val offerId: String?, val productName: String?)
