package tc

/** What TarjetasViewModel asks the screen to confirm before a card is deleted. */
data class CardDeletePrompt(
    val cardIndex: Int,
    val cardInfo: CardInfo,
    val recurringPackageArrayList: ArrayList<RecurringPackage>
)
