package tc

/** A card to charge, as entered on the card screen or taken from a saved card. */
class CardDetails(
    val holderName: String?,
    val cardNumber: String?,
    val expiry: String,
    val expiryMonth: String?,
    val expiryYear: String?,
    val cvv: String?,
    val zipCode: String?
)
