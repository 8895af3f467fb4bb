package requests

/** Body of the card tokenisation request (create token). */
class CardTokenRequest {
    var clientId: String? = null
    var transactionId: String? = null
    /**
     * The card fields default to empty strings, never null, when not set.
     */
    var cardHolderName: String = ""
    var cardNumber: String = ""
    var expiry: String = ""
    var cvv: String = ""
    var cardType: String = ""
    var stringCardType: String = ""
}
