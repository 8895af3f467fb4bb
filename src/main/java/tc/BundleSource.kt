package tc

/** The number and e-mail the host screen supplies for a purchase. */
class BundleSource {
    /**
     * Both stay null until the host screen sets them.
     */
    var phone: String? = null
    var email: String? = null
}
