/*
 * Runs the payment choice screen for a bundle purchase or a top-up, paid with a saved card, a new
 * card, account balance or PayPal, with an optional coupon. onCreate reads the PaymentModel extra
 * into PaymentViewModel and builds a PaymentFlow that reports back through this activity's
 * PaymentCallback methods, so the model and flow must exist before listeners, observers and bundle
 * info are set up. Taps go to onClick, which starts the flow, asks the view model for purchase
 * info, or opens the card, PayPal or web screens. Those screens return through onActivityResult,
 * while LiveData observers push view model changes into the views. Every finished payment ends in
 * a dialog message or in starting a success, rejected or in-progress screen and finishing this
 * one.
 */
package com.galtalio.selfcare.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.paypal.android.sdk.payments.PayPalConfiguration
import com.paypal.android.sdk.payments.PayPalPayment
import com.paypal.android.sdk.payments.PayPalService
import com.paypal.android.sdk.payments.PaymentActivity
import com.galtalio.selfcare.R
import com.galtalio.selfcare.VMMApplication
import com.galtalio.selfcare.activities.mercadopago.InProgressPaymentActivity
import com.galtalio.selfcare.activities.mercadopago.RejectedPaymentActivity
import com.galtalio.selfcare.activities.webview.PaypalPaymentWebviewActivity
import com.galtalio.selfcare.network.response.TopUpNewCreditCard.TopUpNewCreditCardResponse
import com.galtalio.selfcare.network.response.UserBalanceResponse
import com.galtalio.selfcare.network.response.bonusAsignCoupon.BonusAsignCouponResponse
import com.galtalio.selfcare.payment.creditcard.CreditCardUtils
import com.galtalio.selfcare.views.ProgressViewUI.CircularProgressBar
import com.galtalio.selfcare.views.TextViewCustomFont
import cd.PaymentFlow
import hd.ApiError
import hd.AppPreferences
import hd.FirebaseManager
import jd.PaymentViewModel
import jd.ViewModelFactory
import kd.AddonBottomSheet
import kd.RecurringDialog
import sb.AppLogger
import sc.PaymentCallback
import tc.CardDetails
import tc.CouponInfo
import tc.PaymentInfo
import tc.PaymentModel
import zb.BaseActivity
import java.math.BigDecimal
import java.util.Locale
import javax.inject.Inject

/**
 * Acts as the click listener for every option row and as the PaymentCallback that the PaymentFlow
 * built in onCreate reports outcomes to, so all results come back to this one class.
 */
class PaymentSelectionActivity : BaseActivity(), View.OnClickListener, PaymentCallback {

/**
 * Read in onCreate to build PaymentViewModel, so it has to be injected before that call.
 */
@Inject
lateinit var viewModelFactory: ViewModelFactory

/**
 * Holds the state that click handlers, observers and flow callbacks share (model, card details,
 * card ids, coupon, loading). It is assigned in onCreate, and any read before that throws
 * UninitializedPropertyAccessException.
 */
private lateinit var viewModel: PaymentViewModel

/**
 * Supplies login state, registration state and the stored phone number, which decide the analytics
 * event names and whether recurring payments are allowed.
 */
@Inject
    lateinit var appPrefsHelper: AppPreferences

/**
 * Turns a Throwable from the flow into the text placed in errorMessage.
 */
@Inject
    lateinit var apiError: ApiError

    @Inject
    lateinit var firebaseManager: FirebaseManager

    /**
     * Fragment tag under which the add-on bottom sheet is shown.
     */
    private val addonBottomSheetTag = "ADDON_BOTTOM_SHEET_TAG"

    /**
     * Filled from PaymentInfo.packageName and passed on to the success and in-progress screens; it
     * stays empty if no info with a package name arrives.
     */
    private var addOnPackageName = ""

    /**
     * Built lazily with default settings the first time startPaypalCheckout puts it into the
     * PayPal intent.
     */
    private val paypalConfiguration: PayPalConfiguration by lazy {
        PayPalConfiguration()

    }

    private val paymentRequestCode = 1
    /**
     * One sheet instance is created on first request and reused for every later show.
     */
    private val addonBottomSheet:AddonBottomSheet by lazy {
        AddonBottomSheet()
    }

    /**
     * For any bundle except "Saldo" (compared ignoring case), this asks the view model to submit
     * the purchase. For "Saldo" it posts null to paymentInfo, and the observer then runs
     * onPaymentInfoLoaded(null), so the flow starts with the PaymentInfo it already holds.
     */
    private fun submitPayment() {
        AppLogger.info("package name = " + viewModel.paymentModel.bundleName)
        if (!viewModel.paymentModel.bundleName.equals("Saldo", ignoreCase = true)) {
            viewModel.submitPurchase(
                viewModel.paymentModel.phone,
                viewModel.paymentModel.email,
                viewModel.paymentModel.bundleName
            )
        } else {
            viewModel.paymentInfo.value = null
        }
    }

    /**
     * Logs one analytics event chosen from the outcome, whether this is a top-up, and the user
     * class. For example, a logged-in, unregistered user with a stored 10-digit phone falls in the
     * Registered branch, and the same user with an empty stored phone falls in the Enchufado
     * branch.
     */
    private fun trackPaymentResult(isSuccess: Boolean) {
        // A null viewType, or any value other than the top-up string resource, counts as a package
        // purchase.
        val isRecarga = viewModel.paymentModel.viewType != null && viewModel.paymentModel.viewType == getString(R.string.payment_type_recarga)
        val phoneLength = appPrefsHelper.getPhoneNumber().length
        val logged = appPrefsHelper.isLoggedIn()
        val registered = appPrefsHelper.isRegistered()
        val eventName = if (isSuccess) {
            when {
                // The branch order matters: a logged-in user reaches Enchufado only when not
                // registered and the stored phone is empty, and anyone not logged in is Anonymous.
                logged && (registered || phoneLength > 0) ->
                    if (isRecarga) "RecargaSucces_Registered_18" else "PaqueteSucces_Registered_18"
                logged && phoneLength == 0 ->
                    if (isRecarga) "RecargaSucces_Enchufado_18" else "PaqueteSucces_Enchufado_18"
                else ->
                    if (isRecarga) "RecargaSucces_Anonymous_18" else "PaqueteSucces_Anonymous_18"
            }
        } else {
            // This uses the same classification as the success branch, only with the NOTSucces
            // event names.
            when {
                logged && (registered || phoneLength > 0) ->
                    if (isRecarga) "RecargaNOTSucces_Registered_18" else "PaqueteNOTSucces_Registered_18"
                logged && phoneLength == 0 ->
                    if (isRecarga) "RecargaNOTSucces_Enchufado_18" else "PaqueteNOTSucces_Enchufado_18"
                else ->
                    if (isRecarga) "RecargaNOTSucces_Anonymous_18" else "PaqueteNOTSucces_Anonymous_18"
            }
        }
        firebaseManager.logEvent(eventName)
    }

    /**
     * A null or empty bundle name leaves the title, the icon and recurringVisible untouched.
     */
    private fun loadBundleInfo() {
        val extras = intent.extras
        val bundleName = viewModel.paymentModel.bundleName
        if (!bundleName.isNullOrEmpty()) {
            findViewById<TextViewCustomFont>(R.id.text_view_bundle_name).text =
                bundleName
            if (!bundleName.equals("Saldo", ignoreCase = true)) {
                findViewById<ImageView>(R.id.image_view_app_icon).visibility =
                            View.VISIBLE
                // If the "appsIconLink" extra is absent, the icon view is still made visible but
                // Glide loads nothing into it.
                extras?.getString("appsIconLink")?.let {
                    Glide.with(this)
                        .load(it)
                        .into(findViewById<ImageView>(R.id.image_view_app_icon))
                }
                // Recurring is offered for every named bundle except "Saldo".
                viewModel.recurringVisible = true
            } else {
                viewModel.recurringVisible = false
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must answer before anything proceeds. Either
     * answer first rebuilds cardDetails from the saved card that matches
     * paymentModel.selectedCardId.
     */
    private fun showRecurringDialog(cardIndex: Int, recurringDays: Int) {
        val dialog = RecurringDialog(this, object : RecurringDialog.Listener {
            override fun onConfirm(accepted: Boolean) {
                // The card is the one the tapped row shows, whose id onClick has just chosen.
                val card = viewModel.savedCards.first { it.id == viewModel.paymentModel.selectedCardId }
                // The expiry parts are joined with a slash, so "07" and "26" give "07/26", which
                // CreditCardUtils then splits back into month and year. If no saved card carries
                // the selected id, first throws NoSuchElementException before this line runs.
                val expiry = card.expiryMonth + '/' + card.expiryYear
                // Saved cards carry no zip code, so the last field is null, unlike the new-card
                // details built in onActivityResult.
                viewModel.cardDetails = CardDetails(
                    card.holderName,
                    card.cardNumber,
                    expiry,
                    CreditCardUtils.getExpiryMonth(expiry),
                    CreditCardUtils.getExpiryYear(expiry),
                    card.cvv, null
                )
                // Loading is set before the phone check, so a rejection has to clear it again,
                // which onPaymentRejected does.
                if (accepted) {
                    viewModel.loading = true
                    // Recurring requires the payment phone to equal the stored phone. On a
                    // mismatch, validateSavedCardNumber has already set recurringVisible to false.
                    if (validateSavedCardNumber()) {
                        viewModel.paymentModel.recurring = true
                        // The recurring path goes straight to the flow, skipping the purchase
                        // submission that submitPayment would make.
                        viewModel.paymentFlow.startRecurringPayment(viewModel.cardDetails)
                    } else {
                        val message = getString(R.string.payment_selection_associated_number_required_for_recurring)
                        onPaymentRejected(message)
                    }
                } else {
                    // Declining falls back to the one-time path, the same one used when the card
                    // is not eligible for recurring.
                    viewModel.paymentModel.recurring = false
                    submitPayment()
                }
            }
        })
        // The recurring day count from the model is formatted into the dialog text.
        dialog.setMessage(
            getString(
                R.string.recurring_dialog_text_content,
                recurringDays
            )
        )
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Every observer is tied to this activity's lifecycle, so callbacks run only while it is
     * started. The handlers read paymentModel and paymentFlow, which is why onCreate calls this
     * after setting them.
     */
    private fun observeViewModel() {
        viewModel.requestCount.observe(this) { count -> onRequestCountChanged(count) }
        // Every error from the flow callbacks and coupon checks reaches the user through this
        // alert.
        viewModel.errorMessage.observe(this) { message -> showAlert(message) }
        // A null value also matters here: submitPayment and the add-on sheet post null to start
        // payment without new purchase info.
        viewModel.paymentInfo.observe(this) { info -> onPaymentInfoLoaded(info) }
        viewModel.layoutVisible.observe(this) { visible -> onLayoutVisibilityChanged(visible) }
        viewModel.showCardsRequest.observe(this) { showCards -> onShowCardsRequested(showCards) }
        // The balance row is shown or hidden only when this response arrives.
        viewModel.userBalance.observe(this) { response -> onUserBalanceLoaded(response) }
        viewModel.couponResponse.observe(this) { response -> onBonusCouponResponse(response) }
        viewModel.paymentFlag.observe(this) { flag -> onPaymentFlagChanged(flag) }
        viewModel.addonSheetRequest.observe(this) { showSheet -> onAddonSheetRequested(showSheet) }
        // The approval URL opens the web checkout, whose result comes back in onActivityResult.
        viewModel.paypalUrl.observe(this) { url -> openPaypalWebview(url) }
    }

    /**
     * A null amount leaves the balance row as it was, while any non-success code hides it.
     */
    private fun onUserBalanceLoaded(response: UserBalanceResponse) {
        if ("success".equals(response.code, ignoreCase = true)) {
            val bundleAmount = viewModel.paymentModel.amount
            if (bundleAmount != null) {
                // Balance is offered only when it covers the whole amount, cents included, so 99.9
                // against a balance of 99 hides the option.
                if (bundleAmount.toDouble() <= response.balance) {
                    // The raw balance is shown after a dollar sign, with no formatting.
                    findViewById<TextView>(R.id.text_view_balance).text =
                        "$" + response.balance.toString()
                    findViewById<LinearLayout>(R.id.linear_layout_balance).visibility =
                        View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.linear_layout_balance).visibility =
                        View.GONE
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.linear_layout_balance).visibility =
                View.GONE
        }
    }

    /**
     * Unlike the balance check, the code comparison here is case-sensitive.
     */
    private fun onBonusCouponResponse(response: BonusAsignCouponResponse) {
        val success = "success" == response.code
        if (success) {
            // A success with null data still shows the coupon views, but the description text is
            // left unchanged.
            response.data?.let {
                findViewById<TextViewCustomFont>(R.id.text_view_coupon_description).text = it.descriptions
                // Attaching the coupon to the flow makes the payments started later carry it.
                val couponInfo = CouponInfo().apply {
                    code = viewModel.couponCode
                    description = it.descriptions
                }
                // This coupon stays on the flow until a failed coupon response clears it.
                viewModel.paymentFlow.coupon = couponInfo
            }
            setCouponViewsHidden(false)
        } else {
            // A failed coupon clears the stored code, the field, the views and the flow's coupon,
            // so proceedAfterCoupon will no longer try to redeem it.
            viewModel.couponCode = ""
            findViewById<AppCompatEditText>(R.id.edit_text_coupon).setText("")
            setCouponViewsHidden(true)
            viewModel.paymentFlow.coupon = null
            // A failure with a null message clears the coupon without showing any alert.
            response.message?.let { viewModel.errorMessage.value = it }
        }
    }

    /**
     * Only a true flag opens the success screen, with an empty message; false is ignored.
     */
    private fun onPaymentFlagChanged(isComplete: Boolean) {
        if (isComplete) {
            startSuccessActivity("")
        }
    }

    private fun onAddonSheetRequested(show: Boolean) {
        if (show) {
            addonBottomSheet.show(supportFragmentManager, addonBottomSheetTag)
        } else {
            // Declining the sheet starts payment through the null paymentInfo path in
            // onPaymentInfoLoaded.
            viewModel.paymentInfo.value = null
        }
    }

    private fun openPaypalWebview(url: String) {
        val intent = Intent(this, PaypalPaymentWebviewActivity::class.java).apply {
            putExtra("approval_url", url)
        }
        // The result returns under this request code and is matched in onActivityResult.
        startActivityForResult(intent, PaypalPaymentWebviewActivity.getRequestCode())
    }

    /**
     * The spinner and dimming follow viewModel.pendingRequests; the emitted count is only logged.
     */
    private fun onRequestCountChanged(count: Int?) {
        AppLogger.info("request count = $count")
        if (viewModel.pendingRequests <= 0) {
            findViewById<CircularProgressBar>(R.id.progress_bar).hideProgress()
            // Full opacity is restored once no requests are pending.
            findViewById<ScrollView>(R.id.scroll_view).alpha = 1f
        } else if (viewModel.pendingRequests > 0) {
            findViewById<CircularProgressBar>(R.id.progress_bar).showProgress()
            // While requests are pending, the content is dimmed to 0.3 alpha, and onClick ignores
            // taps because the spinner is visible.
            findViewById<ScrollView>(R.id.scroll_view).alpha = 0.3f
        }
    }

    /**
     * Loading is set on every call, including null info. isNewCardFlow picks the recurring start;
     * otherwise this is a card payment using savedCardFlag from the last new-card result.
     */
    private fun onPaymentInfoLoaded(paymentInfo: PaymentInfo?) {
        viewModel.loading = true
        if (paymentInfo != null) {
            viewModel.paymentFlow.paymentInfo = paymentInfo
            // The package name is overwritten only when it is non-null, so an earlier value
            // survives.
            paymentInfo.packageName?.let { addOnPackageName = it }
        }
        if (viewModel.isNewCardFlow) {
            viewModel.paymentFlow.startRecurringPayment(viewModel.cardDetails)
        } else {
            viewModel.paymentFlow.startCardPayment(viewModel.cardDetails, viewModel.savedCardFlag)
        }
    }

    private fun onLayoutVisibilityChanged(visible: Boolean?) {
        // A null value is treated as hidden.
        if (visible == true) {
            findViewById<LinearLayout>(R.id.layout_main).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layout_main).visibility = View.GONE
        }
    }

    private fun onShowCardsRequested(show: Boolean) {
        if (show) {
            showSavedCards()
        }
    }

    /**
     * The text is stored exactly as typed, without trimming, so a single space counts as a code
     * and is sent for redemption.
     */
    private fun readCouponCode(): Boolean {
        val text: Editable? = findViewById<AppCompatEditText>(R.id.edit_text_coupon).text
        if (!text.isNullOrEmpty()) {
                // An empty field returns false, so the invalid-code message is shown instead of
                // a request.
                viewModel.couponCode = text.toString()
                AppLogger.info("coupon code =  ${viewModel.couponCode}")
            return true
        }
        return false
    }

    /**
     * Returns whether the payment phone equals the stored phone. On a mismatch it also sets
     * recurringVisible to false, and nothing here sets it back. The new-card and PayPal handlers
     * call it only for that side effect.
     */
    private fun validateSavedCardNumber(): Boolean {
        val savedPhone = appPrefsHelper.getPhoneNumber()
        return if (savedPhone == viewModel.paymentModel.phone) {
            true
        } else {
            viewModel.recurringVisible = false
            false
        }
    }

    /**
     * True hides both coupon views, false shows them.
     */
    private fun setCouponViewsHidden(hide: Boolean) {
        if (hide) {
            findViewById<TextViewCustomFont>(R.id.text_view_coupon_title).visibility = View.GONE
            findViewById<TextViewCustomFont>(R.id.text_view_coupon_description).visibility = View.GONE
        } else {
            findViewById<TextViewCustomFont>(R.id.text_view_coupon_title).visibility = View.VISIBLE
            findViewById<TextViewCustomFont>(R.id.text_view_coupon_description).visibility = View.VISIBLE
        }
    }

    /**
     * With a pending coupon code, the coupon is redeemed and the message is not passed on. Without
     * one, the success screen opens directly with the message.
     */
    private fun proceedAfterCoupon(message: String?) {
        when {
            viewModel.couponCode.isNotEmpty() -> {
                AppLogger.info("request coupon redeem")
                viewModel.redeemCoupon(false)
            }
            else -> startSuccessActivity(message)
        }
    }

    /**
     * For example, a response code of 2 opens the in-progress screen with the server message.
     */
    private fun handleTopUpResponse(responseCode: Int, message: String) {
        when {
            // Response code 0 is success, 1 is rejected, and every other code is treated as still
            // processing. Only a successful top-up redeems a pending coupon, which then leads to
            // the success screen.
            responseCode == 0 -> proceedAfterCoupon(message)
            responseCode == 1 -> startRejectedActivity(message)
            else -> startInProgressActivity(message)
        }
    }

    /**
     * Besides wiring the listeners, this writes the amount label once from the model, so later
     * changes to the amount are not reflected.
     */
    private fun setupClickListeners() {
        findViewById<TextViewCustomFont>(R.id.text_view_amount).text = "$" + viewModel.paymentModel.amount
        val textAddCoupon = findViewById<TextView>(R.id.text_view_add_coupon)
        // Underline is added to the flags the text already has.
        textAddCoupon.setPaintFlags(textAddCoupon.paintFlags or Paint.UNDERLINE_TEXT_FLAG)
        // Tapping the link swaps it for the coupon field and validate button; nothing here hides
        // them again.
        textAddCoupon.setOnClickListener { v: View ->
            findViewById<AppCompatEditText>(R.id.edit_text_coupon).visibility = View.VISIBLE
            findViewById<Button>(R.id.button_validate_coupon).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_view_add_coupon).visibility = View.GONE
        }
        // Every payment row, the close button and the validate button are routed to onClick.
        findViewById<LinearLayout>(R.id.linear_layout_paypal).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_layout_new_card).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_layout_first_saved_card).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_layout_second_saved_card).setOnClickListener(this)
        findViewById<ImageButton>(R.id.image_button_payment_close).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_layout_balance).setOnClickListener(this)
        findViewById<Button>(R.id.button_validate_coupon).setOnClickListener(this)
    }

    /**
     * The main layout is hidden first and shown again only if at least one slot received a card
     * number, so a list with no numbered cards keeps it hidden.
     */
    private fun showSavedCards() {
        viewModel.layoutVisible.value = false
        for (cardInfo in viewModel.savedCards) {
            AppLogger.info("cardType = " + cardInfo.cardType.lowercase(Locale.getDefault()))
            // The card type is lower-cased with the default locale before matching, so
            // "MasterCard" maps to the master_card icon, and any unknown type gets the generic
            // card icon.
            val cardIcon = when (cardInfo.cardType.lowercase(Locale.getDefault())) {
                "mastercard", "master" -> R.drawable.master_card
                "amex" -> R.drawable.amex
                "visa" -> R.drawable.visa
                else -> R.drawable.nav_manage_credit_card
            }
            val cardNumber = cardInfo.cardNumber
            // Cards with a null number are skipped completely, with no slot, icon or id.
            cardNumber?.let {
                // Cards fill the first slot while its label is empty, then the second; with more
                // than two cards each later one overwrites the second slot. Each slot's card id
                // follows the card it shows.
                if (findViewById<TextView>(R.id.text_view_first_saved_card_number).text.isEmpty()) {
                    try {
                        // Only the last four characters are shown, so "4111111111111111" becomes
                        // "1111".
                        findViewById<TextView>(R.id.text_view_first_saved_card_number).text =
                            it.substring(it.length - 4, it.length)
                    } catch (error: StringIndexOutOfBoundsException) {
                        // A number shorter than four characters throws here. The label then stays
                        // empty while the icon and id are still set, so the next card lands in the
                        // first slot again and replaces that id.
                        AppLogger.error(error, "showCreditCards catch")
                        firebaseManager.recordException(error)
                    }
                    findViewById<ImageView>(R.id.image_view_first_card_icon).setImageResource(cardIcon)
                    viewModel.firstCardId = cardInfo.id
                    // Observers run on the main thread, so this runs at once rather than being
                    // deferred.
                    runOnUiThread { showFirstSavedCard() }
                } else {
                    try {
                        findViewById<TextView>(R.id.text_view_second_saved_card_number).text =
                            it.substring(it.length - 4, it.length)
                    } catch (error: StringIndexOutOfBoundsException) {
                        AppLogger.error(error, "showCreditCard catch")
                        firebaseManager.recordException(error)
                    }
                    findViewById<ImageView>(R.id.image_view_second_card_icon).setImageResource(cardIcon)
                    viewModel.secondCardId = cardInfo.id
                    runOnUiThread { showSecondSavedCard() }
                }
            }
        }
        // The check reads the labels rather than the card list, so only cards whose last four
        // digits were written count.
        if (findViewById<TextView>(R.id.text_view_first_saved_card_number).text.isNotEmpty() ||
            findViewById<TextView>(R.id.text_view_second_saved_card_number).text.isNotEmpty()) {
            viewModel.layoutVisible.value = true
        }
    }

    private fun showFirstSavedCard() {
        findViewById<LinearLayout>(R.id.linear_layout_first_saved_card).visibility = View.VISIBLE
    }

    private fun showSecondSavedCard() {
        findViewById<LinearLayout>(R.id.linear_layout_second_saved_card).visibility = View.VISIBLE
    }

    /**
     * Like the other result screens, this finishes the current activity, so back does not return
     * to the payment choice.
     */
    private fun startInProgressActivity(message: String) {
        val intent = Intent(this, InProgressPaymentActivity::class.java).apply {
            putExtra("amount", viewModel.paymentModel.amount)
            putExtra("bundle_name", viewModel.paymentModel.bundleName)
            putExtra("message", message)
            putExtra("addOnPackageName", addOnPackageName)
        }
        startActivity(intent)
        finish()
    }

    /**
     * The rejected screen receives only the message, not the amount or bundle name.
     */
    private fun startRejectedActivity(message: String) {
        val intent = Intent(this, RejectedPaymentActivity::class.java).apply {
            putExtra("message", message)
        }
        startActivity(intent)
        finish()
    }

    /**
     * This sends the same extras as the in-progress screen; the message may be null or empty.
     */
    private fun startSuccessActivity(message: String?) {
        val intent = Intent(this, PaymentSuccesfulActivity::class.java).apply {
            putExtra("amount", viewModel.paymentModel.amount)
            putExtra("bundle_name", viewModel.paymentModel.bundleName)
            putExtra("message", message)
            putExtra("addOnPackageName", addOnPackageName)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Taps are ignored while the spinner is visible, which stops a second payment from starting
     * during a pending request.
     */
    override fun onClick(v: View) {
        val progress = findViewById<CircularProgressBar>(R.id.progress_bar)
        if (progress.visibility != View.VISIBLE) {
            when (v.id) {
                R.id.linear_layout_first_saved_card -> {
                    // This marks the saved-card path for the view model; the new-card row sets it
                    // to false.
                    viewModel.selectingSavedCard = true
                    val bundle = Bundle()
                    bundle.putString("paymentType", "token")
                    // The same payment-type bundle is logged both to Firebase and through the
                    // application instance.
                    firebaseManager.logEvent("add_payment_info", bundle)
                    VMMApplication.instance().logEvent("fb_mobile_add_payment_info", bundle)
                    // Only the chosen card id is stored here; the dialog looks the card up by it.
                    viewModel.paymentModel.selectedCardId = viewModel.firstCardId
                    // Eligibility decides whether the recurring question is asked before paying.
                    if (viewModel.isValidForRecurring) {
                        showRecurringDialog(0, viewModel.paymentModel.recurringDays)
                    } else {
                        viewModel.paymentModel.recurring = false
                        submitPayment()
                    }
                }
                R.id.linear_layout_second_saved_card -> {
                    // Handled the same as the first card, except for the id taken and the index
                    // passed to the dialog.
                    viewModel.selectingSavedCard = true
                    val bundle = Bundle()
                    bundle.putString("paymentType", "token")
                    firebaseManager.logEvent("add_payment_info", bundle)
                    VMMApplication.instance().logEvent("fb_mobile_add_payment_info", bundle)
                    AppLogger.info("--> ${viewModel.paymentModel.bundleName}")
                    viewModel.paymentModel.selectedCardId = viewModel.secondCardId
                    if (viewModel.isValidForRecurring) {
                        showRecurringDialog(1, viewModel.paymentModel.recurringDays)
                    } else {
                        viewModel.paymentModel.recurring = false
                        submitPayment()
                    }
                }
                // Balance payment starts the flow directly, with no purchase submission or coupon
                // read.
                R.id.linear_layout_balance -> {
                    viewModel.loading = true
                    viewModel.paymentFlow.startBalancePayment()
                }
                // Validation sends the code only when the field is non-empty; proceedAfterCoupon
                // redeems with false instead.
                R.id.button_validate_coupon -> if (readCouponCode()) {
                    viewModel.redeemCoupon(true)
                } else {
                    viewModel.errorMessage.value =
                        getString(R.string.payment_selection_code_invalid)
                }
                R.id.image_button_payment_close -> finish()
                // The card form's result is handled in onActivityResult under
                // CreditCardActivity.REQUEST_CODE.
                R.id.linear_layout_new_card -> {
                    viewModel.selectingSavedCard = false
                    validateSavedCardNumber()
                    val bundle = Bundle()
                    bundle.putString("paymentType", "credit card")
                    firebaseManager.logEvent("add_payment_info", bundle)
                    VMMApplication.instance().logEvent("fb_mobile_add_payment_info", bundle)
                    val newCardIntent = Intent(this, CreditCardActivity::class.java).apply {
                        putExtra("bundle_amount", "${viewModel.paymentModel.amount}")
                        // The form receives the card count and recurring eligibility, so it can
                        // offer to save the card and to pay on a recurring basis.
                        putExtra("card_count", viewModel.cardCount)
                        putExtra("view_type", viewModel.paymentModel.viewType)
                        putExtra("isValidForRecurring", viewModel.isValidForRecurring)
                    }
                    startActivityForResult(newCardIntent, CreditCardActivity.REQUEST_CODE)
                }
                // Loading is set before the request, so the spinner blocks further taps until a
                // callback or result clears it.
                R.id.linear_layout_paypal -> {
                    viewModel.loading = true
                    validateSavedCardNumber()
                    val bundle = Bundle()
                    bundle.putString("paymentType", "paypal")
                    firebaseManager.logEvent("add_payment_info", bundle)
                    VMMApplication.instance().logEvent("fb_mobile_add_payment_info", bundle)
                    // A model type of exactly "TOPUP" (case-sensitive) picks the top-up PayPal
                    // request.
                    if (viewModel.paymentModel.type == "TOPUP") {
                        viewModel.startTopUpPaypal()
                    } else {
                        viewModel.startPaypal()
                    }
                }
            }
        }
    }

    /**
     * The order matters: the view model, its paymentModel and its paymentFlow must exist before
     * listeners, observers and loadBundleInfo read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_selection)
        initBaseViews()
        viewModel = ViewModelProvider(this, viewModelFactory)[PaymentViewModel::class.java]
        val extras = intent.extras
        // The !! throws NullPointerException when the "payment_model" extra is missing.
        viewModel.paymentModel = extras?.getParcelable<PaymentModel>("payment_model")!!
        // The flow shares the same model object and reports back through this activity's
        // PaymentCallback methods.
        viewModel.paymentFlow = PaymentFlow(viewModel.paymentModel, this)
        setupClickListeners()
        observeViewModel()
        loadBundleInfo()
        // A logged-in user with a phone in the model updates the user number, and a registered
        // user also has it selected as the associated number.
        if (appPrefsHelper.isLoggedIn()) {
            viewModel.paymentModel.phone?.let { viewModel.updateUserNumber(it) }
            if (appPrefsHelper.isRegistered()) {
                viewModel.paymentModel.phone?.let { viewModel.selectAssociatedNumber(it) }
            }
        }
    }

    /**
     * Dispatch is on resultCode first and then requestCode, so a RESULT_OK with an unlisted
     * request code does nothing.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        AppLogger.info("requestCode = $requestCode resultCode = $resultCode, intent: $intent")
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                CreditCardActivity.REQUEST_CODE -> {
                    // The expiry extra is required, and a missing intent or expiry throws
                    // NullPointerException.
                    val expiryDate =
                        intent!!.getStringExtra("card_expiry")!!
                    // savedCardFlag is kept for the non-recurring path, where onPaymentInfoLoaded
                    // passes it to startCardPayment.
                    viewModel.savedCardFlag = intent.getBooleanExtra(
                            "saved_card",
                            false
                        )
                    viewModel.cardDetails = CardDetails(
                        intent.getStringExtra("card_holder_name"),
                        intent.getStringExtra("card_number"),
                        expiryDate,
                        CreditCardUtils.getExpiryMonth(expiryDate),
                        CreditCardUtils.getExpiryYear(expiryDate),
                        intent.getStringExtra("card_cvv"),
                        intent.getStringExtra("card_zip_code")
                    )
                    val recurring = intent.getBooleanExtra("recurring", false)
                    viewModel.paymentModel.recurring = recurring
                    // A recurring choice from the form starts the card payment at once. Otherwise
                    // the purchase is submitted first, and the payment starts when its info
                    // arrives.
                    if (recurring) {
                        viewModel.loading = true
                        viewModel.paymentFlow.startCardPayment(
                            viewModel.cardDetails, intent.getBooleanExtra("saved_card", false)
                        )
                    } else {
                        submitPayment()
                    }
                }
                // A missing result intent and an empty payerID are reported with different fixed
                // messages.
                PaypalPaymentWebviewActivity.getRequestCode() -> if (intent != null) {
                    val payerId = intent.getStringExtra("payerID")
                    if (payerId == null || payerId.isEmpty()) {
                        viewModel.loading = false
                        viewModel.errorMessage.value = "Paypal is unreachable"
                    } else {
                        // The same exact "TOPUP" comparison as in onClick picks the top-up
                        // submission.
                        if (viewModel.paymentModel.type == "TOPUP") {
                            viewModel.paymentFlow.topUpPaypal(payerId)
                        } else {
                            viewModel.paymentFlow.submitPaypal(payerId)
                        }
                    }
                } else {
                    viewModel.loading = false
                    viewModel.errorMessage.value = "Unknown error"
                }
            }
            // A cancel from any launched screen only clears loading, leaving this screen as it
            // was.
            Activity.RESULT_CANCELED -> viewModel.loading = false
            // This code comes from the PayPal SDK activity when the submitted payment or
            // configuration is invalid.
            PaymentActivity.RESULT_EXTRAS_INVALID -> {
                AppLogger.info(
                    "paymentExample",
                    "An invalid Payment or PayPalConfiguration was submitted. Please see the docs."
                )
                viewModel.loading = false
                showAlert("Su pago no pudo procesarse.")
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // applyExitTransition runs after the default back handling has already started finishing the
        // activity.
        applyExitTransition()

    }

    /**
     * Loading is cleared and the failure is recorded and tracked before the mapped message is
     * shown, and the user stays on this screen.
     */
    override fun onTopUpError(error: Throwable) {
        viewModel.loading = false
        firebaseManager.recordException(error)
        trackPaymentResult(false)
        viewModel.errorMessage.value = apiError.toMessage(error)
    }

    /**
     * The flow is reset before navigating, and a null message becomes an empty string before the
     * response code is checked.
     */
    override fun onTopUpSuccess(topUpNewCreditCardResponse: TopUpNewCreditCardResponse) {
        trackPaymentResult(true)
        viewModel.loading = false
        viewModel.paymentFlow.reset()
        handleTopUpResponse(topUpNewCreditCardResponse.responseCode, topUpNewCreditCardResponse.message ?: "")
    }

    /**
     * A generic payment success goes to the coupon step with an empty message.
     */
    override fun onPaymentSuccess(type: Any) {
        trackPaymentResult(true)
        viewModel.loading = false
        viewModel.paymentFlow.reset()
        proceedAfterCoupon("")
    }

    /**
     * This mirrors onTopUpError: the user stays here with a mapped error message.
     */
    override fun onPaymentException(throwable: Throwable) {
        trackPaymentResult(false)
        viewModel.loading = false
        firebaseManager.recordException(throwable)
        viewModel.errorMessage.value = apiError.toMessage(throwable)
    }

    /**
     * Any message containing the token-failure phrase is replaced with a fixed prompt to try
     * another method; other messages are shown as they are, and the user stays on this screen.
     */
    override fun onPaymentRejected(message: String) {
        viewModel.loading = false
        trackPaymentResult(false)
        AppLogger.info("--> errormessage $message ")
        if (message.contains("We could not process your transaction with credit card token")) {
            viewModel.errorMessage.value = "¡Hey! Prueba con otra forma Pago"
        } else {
            viewModel.errorMessage.value = message
        }
    }

    /**
     * Unlike onPaymentRejected, a failure opens the rejected screen and finishes this one.
     */
    override fun onPaymentFailed(message: String) {
        trackPaymentResult(false)
        viewModel.loading = false
        startRejectedActivity(message)
    }

    /**
     * Builds a sale payment in MXN for the model amount, with the customer id put in the custom
     * field; a null id appears as "null". For a bundle "X" and id "42", the custom text is
     * "Package purchase - X - 42".
     */
    override fun startPaypalCheckout(customerId: String?) {
        val thingToBuy = if (viewModel.paymentModel.type == "TOPUP") {
            PayPalPayment(
                BigDecimal(viewModel.paymentModel.amount),
                "MXN",
                "TOPUP",
                PayPalPayment.PAYMENT_INTENT_SALE
            ).apply { custom("TOPUP -  - $customerId") }
        } else {
            PayPalPayment(
                BigDecimal(viewModel.paymentModel.amount),
                "MXN",
                viewModel.paymentModel.bundleName,
                PayPalPayment.PAYMENT_INTENT_SALE
            ).apply { custom("Package purchase - ${viewModel.paymentModel.bundleName} - $customerId") }
        }
        // The SDK activity receives the lazily built configuration together with the payment.
        val intent = Intent(this, PaymentActivity::class.java).apply {
            putExtra(
                PayPalService.EXTRA_PAYPAL_CONFIGURATION,
                paypalConfiguration
            )
            putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy)
        }
        // This launch uses request code 100.
        startActivityForResult(intent, 100)
    }
}
