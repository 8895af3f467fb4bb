package tc

/** The add-on chosen for a bundle purchase (none when both are null). */
class PaymentInfo(var packageName: String? = null, var addOnId: String? = null)
