package tc

/** A card saved on the account, offered on payment selection. */
class SavedCard {
    var id: String? = null
    var holderName: String? = null
    var cardNumber: String? = null
    var expiryMonth: String? = null
    var expiryYear: String? = null
    var cvv: String? = null
    /**
     * cardType is never null; the other fields may be missing.
     */
    var cardType: String = ""
}
