/*
 * Carries a purchase between screens as a Parcelable. The primary constructor makes an empty model
 * that callers fill through its mutable properties. The private Parcel constructor rebuilds a
 * model by reading the fields in exactly the order that writeToParcel writes them.
 */
package tc

import android.os.Parcel
import android.os.Parcelable

/** What is being paid (bundle or top-up, amount, numbers), handed from the bundle tabs to payment selection. */
class PaymentModel() : Parcelable {
    var bundleName: String? = null
    var amount: String = ""
    var viewType: String? = null
    var type: String? = null
    var recurring: Boolean = false
    var recurringDays: Int = 0
    var selectedCardId: String? = null
    var bundleType: String? = null
    var responseCode: String? = null
    var bundleId: String? = null
    var hasBalance: Boolean? = null
    var phone: String? = null
    var email: String? = null
    var number: String? = null
    var category: String? = null

    private constructor(p: Parcel) : this() {
        // amount is non-null, so a null string read back becomes an empty string.
        bundleName = p.readString(); amount = p.readString() ?: ""; viewType = p.readString(); type = p.readString()
        // recurring travels as an int: 1 for true, 0 for false.
        recurring = p.readInt() == 1; recurringDays = p.readInt(); selectedCardId = p.readString()
        bundleType = p.readString(); responseCode = p.readString(); bundleId = p.readString()
        // hasBalance is a nullable Boolean, so it goes through readValue and writeValue, which
        // keep null apart from false.
        hasBalance = p.readValue(Boolean::class.java.classLoader) as Boolean?
        phone = p.readString(); email = p.readString(); number = p.readString(); category = p.readString()
    }

    /**
     * A new field must be added at the same position here and in the Parcel constructor, or every
     * later field is read shifted by one.
     */
    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(bundleName); p.writeString(amount); p.writeString(viewType); p.writeString(type)
        p.writeInt(if (recurring) 1 else 0); p.writeInt(recurringDays); p.writeString(selectedCardId)
        p.writeString(bundleType); p.writeString(responseCode); p.writeString(bundleId)
        p.writeValue(hasBalance)
        p.writeString(phone); p.writeString(email); p.writeString(number); p.writeString(category)
    }

    override fun describeContents() = 0

    /**
     * The companion is named CREATOR so that Kotlin exposes it as the static CREATOR field that
     * Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<PaymentModel> {
        override fun createFromParcel(p: Parcel) = PaymentModel(p)
        override fun newArray(size: Int) = arrayOfNulls<PaymentModel>(size)
    }
}
