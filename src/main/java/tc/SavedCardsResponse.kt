package tc

/** The saved cards of the account, and whether the paid number may be charged monthly. */
class SavedCardsResponse {
    var code: String? = null
    /**
     * cards is an empty list and recurringDays 0 when the reply leaves those fields out.
     */
    var cards: List<SavedCard> = emptyList()
    var recurringAllowed: Boolean = false
    var recurringDays: Int = 0
}
