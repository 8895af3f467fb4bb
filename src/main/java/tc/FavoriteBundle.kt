package tc

/** A bundle or top-up amount listed in the bundle tabs, as the server sends it. */
class FavoriteBundle {
    var name: String? = null
    var type: String? = null
    var iconLink: String? = null
    var number: String? = null
    var category: String? = null
    var productCode: String? = null
    var price: Int = 0
    /**
     * Defaults to 1, so amount equals price when no quantity is sent; price 150 and quantity 2
     * give 300.
     */
    var quantity: Int = 1

    /** What is paid: the price times the chosen quantity. */
    val amount: Int get() = price * quantity
}
