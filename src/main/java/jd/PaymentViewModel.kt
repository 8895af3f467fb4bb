package jd

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cd.PaymentFlow
import com.galtalio.selfcare.network.response.UserBalanceResponse
import com.galtalio.selfcare.network.response.bonusAsignCoupon.BonusAsignCouponResponse
import com.galtalio.selfcare.network.response.listAddons.ListAddOns
import com.google.gson.JsonObject
import hd.ApiError
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import tc.CardDetails
import tc.PaymentInfo
import tc.PaymentModel
import tc.SavedCard
import uc.ApiClient

/** Payment selection: the user's balance and saved cards, add-ons, coupons and PayPal orders. */
class PaymentViewModel : ViewModel() {
    /**
     * Both must be set before coupons, PayPal orders, savedCardFlag or selectingSavedCard = false
     * use them, or the lateinit read throws.
     */
    lateinit var paymentModel: PaymentModel
    lateinit var paymentFlow: PaymentFlow

    val requestCount = MutableLiveData<Int>()
    var pendingRequests = 0
        private set

    /** true starts one more pending request, false ends one; requestCount follows. */
    var loading: Boolean = false
        set(value) {
            field = value
            // Clamped at 0, so an extra false can't push the count negative. Two calls in flight
            // give 2; one finishing leaves 1.
            pendingRequests = maxOf(0, pendingRequests + if (value) 1 else -1)
            requestCount.value = pendingRequests
        }

    val errorMessage = MutableLiveData<String>()
    val paymentInfo = MutableLiveData<PaymentInfo?>()
    val layoutVisible = MutableLiveData<Boolean>()
    val showCardsRequest = MutableLiveData<Boolean>()
    val userBalance = MutableLiveData<UserBalanceResponse>()
    val couponResponse = MutableLiveData<BonusAsignCouponResponse>()
    val paymentFlag = MutableLiveData<Boolean>()
    val addonSheetRequest = MutableLiveData<Boolean>()
    val paypalUrl = MutableLiveData<String>()

    var recurringVisible = false
    var savedCards: List<SavedCard> = emptyList()
    var cardDetails = CardDetails(null, null, "", null, null, null, null)
    var couponCode = ""
    /** The card screen's "Guardar tarjeta": the flow saves the new card it charges. */
    var savedCardFlag: Boolean
        get() = paymentFlow.saveCard
        set(value) { paymentFlow.saveCard = value }
    /** The saved cards the two rows show; showSavedCards sets them as it fills the rows. */
    var firstCardId: String? = null
    var secondCardId: String? = null
    var isValidForRecurring = false
    var cardCount = 0
    /** The add-ons the server offers with the bundle being bought. */
    var addons: List<ListAddOns> = emptyList()

    /** A new card (not a saved one) is being paid with; it drops the saved card chosen before. */
    var selectingSavedCard = false
        set(value) {
            field = value
            // Needs paymentModel set. Setting true leaves the chosen card as it is.
            if (!value) paymentModel.selectedCardId = null
        }
    val isNewCardFlow: Boolean get() = !selectingSavedCard

    private val disposables = CompositeDisposable()

    fun updateUserNumber(number: String) = call(ApiClient.getService().getUserBalance(number)) { userBalance.value = it }

    fun selectAssociatedNumber(number: String) = call(ApiClient.getService().getSavedCards(number)) {
        // cardCount mirrors the list size. showCardsRequest is posted last, so its observers find
        // the cards and recurring settings already stored.
        savedCards = it.cards
        cardCount = it.cards.size
        isValidForRecurring = it.recurringAllowed
        paymentModel.recurringDays = it.recurringDays
        showCardsRequest.value = true
    }

    /** Asks the server for the add-ons of the bundle: a choice opens the add-on sheet, none goes on paying. */
    fun submitPurchase(associatedNumber: String?, customerId: String?, bundleName: String?) {
        // Null arguments go into the body as JSON null.
        val body = JsonObject().apply {
            addProperty("number", associatedNumber)
            addProperty("customerId", customerId)
            addProperty("bundleName", bundleName)
        }
        call(ApiClient.getService().purchaseRequest(body)) {
            addons = it.result?.listAddOns ?: emptyList()
            // An empty or missing add-on list goes straight on with an empty PaymentInfo.
            if (addons.isNotEmpty()) addonSheetRequest.value = true else paymentInfo.value = PaymentInfo()
        }
    }

    /** Checks the coupon (validateOnly) or applies it to the paid number, which then completes the payment. */
    fun redeemCoupon(validateOnly: Boolean) {
        val body = JsonObject().apply {
            addProperty("code", couponCode)
            addProperty("number", paymentModel.phone)
            addProperty("validateOnly", validateOnly)
        }
        call(ApiClient.getService().redeemCoupon(body)) {
            couponResponse.value = it
            // A check alone posts the coupon answer but never sets paymentFlag.
            if (!validateOnly) paymentFlag.value = true
        }
    }

    fun startPaypal() = createPaypalOrder("BUNDLE_PURCHASE")

    fun startTopUpPaypal() = createPaypalOrder("TOPUP")

    private fun createPaypalOrder(type: String) {
        val body = JsonObject().apply {
            addProperty("type", type)
            addProperty("number", paymentModel.phone)
            addProperty("bundle", paymentModel.bundleId)
            addProperty("amount", paymentModel.amount)
        }
        call(ApiClient.getService().createPaypalOrder(body)) { response ->
            val approval = response.paypalReponse?.links?.firstOrNull { it.rel == "approve" }?.href
            // Without an "approve" link there is no redirect. The server's message, or the fixed
            // text, is shown instead.
            if (approval != null) paypalUrl.value = approval else errorMessage.value = response.message ?: "Paypal is unreachable"
        }
    }

    private fun <T : Any> call(single: Single<T>, onSuccess: (T) -> Unit) {
        // Counted before subscribing, and uncounted in doFinally whether the call succeeds or
        // fails.
        loading = true
        disposables.add(
            single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { loading = false }
                .subscribe(onSuccess) { errorMessage.value = ApiError().toMessage(it) }
        )
    }

    override fun onCleared() {
        // Disposes calls still in flight, so their results don't land after the view model is
        // gone.
        disposables.clear()
    }
}
