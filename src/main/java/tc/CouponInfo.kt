package tc

/** A coupon the server accepted for the current payment. */
class CouponInfo {
    /**
     * code is never null and starts empty; description may be missing.
     */
    var code: String = ""
    var description: String? = null
}
