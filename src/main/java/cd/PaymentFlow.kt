package cd

import com.galtalio.selfcare.network.response.TopUpNewCreditCard.TopUpNewCreditCardResponse
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import sc.PaymentCallback
import tc.CardDetails
import tc.CouponInfo
import tc.PaymentInfo
import tc.PaymentModel
import uc.ApiClient

/**
 * Charges the payment described by [model] on the server (balance, saved card, new card or an
 * approved PayPal order) and reports the outcome to [callback]: top-ups through onTopUp*, bundle
 * purchases through onPayment*.
 */
class PaymentFlow(private val model: PaymentModel, private val callback: PaymentCallback) {

    var coupon: CouponInfo? = null
    var paymentInfo: PaymentInfo = PaymentInfo()
    private val disposables = CompositeDisposable()

    /** A saved card (model.selectedCardId) is charged by its token, otherwise the card entered. */
    fun startCardPayment(card: CardDetails, saveCard: Boolean) {
        // The method tells the server how to charge: "token" for a saved card, "card" for a new
        // one.
        val body = request(if (model.selectedCardId != null) "token" else "card")
        if (model.selectedCardId != null) {
            body.addProperty("token", model.selectedCardId)
        } else {
            body.add("card", JsonObject().apply {
                addProperty("number", card.cardNumber)
                addProperty("holder", card.holderName)
                addProperty("expiryMonth", card.expiryMonth)
                addProperty("expiryYear", card.expiryYear)
                addProperty("cvv", card.cvv)
                addProperty("zip", card.zipCode)
            })
        }
        // A recurring payment always asks the server to save the card, whatever the user chose.
        body.addProperty("save", saveCard || model.recurring)
        send(body)
    }

    /** The user asked to save the new card. */
    var saveCard = false

    /** Charges the card, saved if asked; with model.recurring the server also books the monthly charge. */
    fun startRecurringPayment(card: CardDetails) = startCardPayment(card, saveCard)

    fun startBalancePayment() = send(request("balance"))

    fun submitPaypal(payerId: String) = send(request("paypal").apply { addProperty("payerId", payerId) })

    /**
     * Top-up and bundle PayPal payments send the same request, and the model's type decides which
     * callbacks hear back.
     */
    fun topUpPaypal(payerId: String) = submitPaypal(payerId)

    /** Forgets the finished payment: pending calls, add-on and coupon. */
    fun reset() {
        // clear() disposes pending calls but leaves the container usable for the next payment.
        disposables.clear()
        paymentInfo = PaymentInfo()
        coupon = null
    }

    private fun request(method: String) = JsonObject().apply {
        addProperty("method", method)
        // Any type other than TOPUP is sent as a bundle purchase.
        addProperty("type", if (model.type == "TOPUP") "TOPUP" else "BUNDLE_PURCHASE")
        addProperty("number", model.phone)
        addProperty("email", model.email)
        addProperty("bundle", model.bundleId)
        addProperty("amount", model.amount)
        addProperty("recurring", model.recurring)
        // The add-on is read when the request is built, so set paymentInfo before starting a
        // payment.
        addProperty("addon", paymentInfo.addOnId)
    }

    private fun send(body: JsonObject) {
        // This is fixed at send time, so the reply goes to the callbacks matching the request's
        // type.
        val topUp = model.type == "TOPUP"
        disposables.add(
            ApiClient.getService().pay(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onResult(topUp, it) }, { if (topUp) callback.onTopUpError(it) else callback.onPaymentException(it) })
        )
    }

    private fun onResult(topUp: Boolean, response: TopUpNewCreditCardResponse) {
        // A missing message reaches the rejected and failed callbacks as an empty string.
        val message = response.message ?: ""
        when {
            // A top-up reply counts as success whatever its code. The code is checked only for
            // bundle purchases.
            topUp -> callback.onTopUpSuccess(response)
            response.code == "success" -> callback.onPaymentSuccess(response)
            response.code == "rejected" -> callback.onPaymentRejected(message)
            else -> callback.onPaymentFailed(message)
        }
    }
}
