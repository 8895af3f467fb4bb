package models

/** The outcome of a card tokenisation: an invalid card, or the token and the expiry it was made with. */
data class TokenResult(val isInvalid: Boolean, val token: String?, val expiry: String?)
