package tc

/** A saved card as read back from its CreditCardView slot. */
class CardInfo {
    /**
     * Every field stays null until read back from the card slot.
     */
    var tokenId: String? = null
    var rawCardNumber: String? = null
    var cardHolderName: String? = null
    var cardType: String? = null
    var expireMonth: String? = null
    var expireYear: String? = null
}
