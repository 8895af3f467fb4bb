/*
 * Drives the top-up and bundle screens, payment selection and the result screens with Robolectric.
 * The tests read the backend store before and after each action to check balances, payments,
 * coupons and saved cards. start() also runs the main looper for 100 ms, and every click is
 * followed by settle(10), so work the screens post has run before assertions. payment() builds the
 * PaymentModel intent for PaymentSelectionActivity, and payWithNewCard plays the card screen's
 * result back into it so the next started screen can be checked.
 */
package com.galtalio.selfcare.payment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import org.robolectric.RuntimeEnvironment
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.CreditCardActivity
import com.galtalio.selfcare.activities.MainActivity
import com.galtalio.selfcare.activities.PaquetesActivity
import com.galtalio.selfcare.activities.PaymentSelectionActivity
import com.galtalio.selfcare.activities.PaymentSuccesfulActivity
import com.galtalio.selfcare.activities.RecargaActivity
import com.galtalio.selfcare.activities.mercadopago.InProgressPaymentActivity
import com.galtalio.selfcare.activities.mercadopago.RejectedPaymentActivity
import com.galtalio.selfcare.activities.webview.PaypalPaymentWebviewActivity
import com.galtalio.selfcare.testutil.BackendTest
import dialogs.GooglePlayDialog
import hd.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tc.PaymentModel
import java.net.URL
import java.time.Duration

/** Recarga / Paquetes bundle tabs, payment selection and the result screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PaymentTest : BackendTest() {

    /**
     * Each test signs in as ana and marks the top-up tutorial as already shown. It also declares
     * the webview feature used by the PayPal screen.
     */
    @Before
    fun login() {
        loginAs("ana@example.com")
        AppPreferences.setRecargaTutorialShown(true)
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setSystemFeature("android.software.webview", true)
    }

    /**
     * intent may be null for screens that need no extras. The 100 ms settle lets work the screen
     * posted during setup finish before the test touches it.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { settle(100) }

    /**
     * idleFor advances the main looper's clock by ms and runs every task due by then, delayed ones
     * included.
     */
    private fun settle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { settle(10) }
    /**
     * Only sets the text; the caller decides how long to wait, which matters for the phone field's
     * delayed check.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick().also { settle(10) }
    private fun dialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /** Taps the row of the first bundle tab whose name is [name]. */
    private fun Activity.pickBundle(name: String) {
        // Rows of bundle_list are checked in order. first() throws NoSuchElementException when no
        // row shows name, failing the test.
        val list = findViewById<LinearLayout>(R.id.bundle_list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.bundle_name).text == name }.performClick()
        settle(10)
    }

    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity
    /**
     * The model travels as a Parcelable under payment_model; !! fails the test if the screen
     * started without it.
     */
    private fun Intent.model(): PaymentModel = getParcelableExtra("payment_model")!!
    private fun line() = backend.store().find("lines", "phone_number", "5512345678")!!.getAsJsonObject("balance")
    /**
     * The last entry of payments is taken to be the one the test just made.
     */
    private fun lastPayment() = backend.store().list("payments").last().asJsonObject

    /**
     * Builds the intent that opens PaymentSelectionActivity. Code TOPUP gives type TOPUP and any
     * other code BUNDLE_PURCHASE, while viewType is always paquetes.
     */
    private fun payment(bundle: String, code: String, amount: String) = Intent(
        RuntimeEnvironment.getApplication(), PaymentSelectionActivity::class.java
    ).putExtra("payment_model", PaymentModel().apply {
        bundleName = bundle; bundleId = code; this.amount = amount; phone = "5512345678"; email = "ana@example.com"
        type = if (code == "TOPUP") "TOPUP" else "BUNDLE_PURCHASE"; viewType = "paquetes"
    })

    private fun assertOpened(cls: Class<*>, intent: Intent) = assertEquals(cls.name, intent.component!!.className)

    @Test
    fun recargaListsTopUpsForTheNumberAndOpensPaymentWithTheFilledModel() {
        val recarga = start(RecargaActivity::class.java)
        recarga.type(R.id.email_input, "ana@example.com")
        recarga.type(R.id.phone_number_input, "5512345678")
        // The 1100 ms wait lets the screen's number check run before a bundle is picked, as the
        // other-carrier test shows by its dialog.
        settle(1100)
        recarga.pickBundle("Recarga $100")
        val dialog = ShadowDialog.getLatestDialog()
        // One plus tap doubles the quantity, so Recarga $100 becomes amount 200 in the model.
        dialog.click(R.id.button_quantity_plus)
        dialog.click(R.id.button_quantity_confirm)
        val next = recarga.next()
        assertOpened(PaymentSelectionActivity::class.java, next)
        with(next.model()) {
            // A top-up's model carries the name Saldo rather than the row name, and viewType
            // recarga.
            assertEquals("Saldo", bundleName)
            assertEquals("200", amount)
            assertEquals("TOPUP", type)
            assertEquals("recarga", viewType)
            assertEquals("5512345678", phone)
            assertEquals("ana@example.com", email)
        }
    }

    @Test
    fun recargaRefusesANumberOfAnotherCarrierAndABadEmail() {
        val recarga = start(RecargaActivity::class.java)
        // The store treats this number as another carrier's, so the wait ends with that error
        // dialog.
        recarga.type(R.id.phone_number_input, "5599999999")
        settle(1100)
        assertEquals("El número 5599999999 no es de la compañía", dialogMessage())
        recarga.type(R.id.phone_number_input, "5512345678")
        // ana@ has no domain. Picking a bundle then shows a toast and starts nothing.
        recarga.type(R.id.email_input, "ana@")
        settle(1100)
        recarga.pickBundle("Recarga $50")
        assertEquals(recarga.getString(R.string.pls_enter_valid_email), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(recarga).nextStartedActivity)
    }

    @Test
    fun recargaTakesAnEmptyEmailOrALongDomain() {
        // Both an empty email and a long domain suffix are accepted and reach the model unchanged.
        for (email in listOf("", "ana@example.travel")) {
            val recarga = start(RecargaActivity::class.java)
            recarga.type(R.id.email_input, email)
            recarga.type(R.id.phone_number_input, "5512345678")
            settle(1100)
            recarga.pickBundle("Recarga $50")
            // The quantity dialog is confirmed without changing the count.
            ShadowDialog.getLatestDialog().click(R.id.button_quantity_confirm)
            assertEquals(email, recarga.next().model().email)
        }
    }

    @Test
    fun paquetesTogglesTheFavouriteScreenAndBuysAFavouriteBundle() {
        val paquetes = start(PaquetesActivity::class.java)
        // Each tap flips AppPreferences.isFavorite, so two taps leave it false before the bundle
        // is picked.
        paquetes.click(R.id.image_button_favoritos_fav)
        assertTrue(AppPreferences.isFavorite)
        paquetes.click(R.id.image_button_favoritos_fav)
        assertFalse(AppPreferences.isFavorite)
        // On Paquetes a bundle tap goes straight to payment, with no quantity dialog.
        paquetes.pickBundle("Paquete 100")
        with(paquetes.next().model()) {
            assertEquals("Paquete 100", bundleName)
            assertEquals("100", amount)
            assertEquals("BUNDLE_PURCHASE", type)
            assertEquals("paquetes", viewType)
        }
    }

    @Test
    fun payingWithBalanceLowersTheBalance() {
        val before = line().get("amount").asDouble
        val ps = start(PaymentSelectionActivity::class.java, payment("Paquete 50", "PAQ50", "50"))
        // The label shows the balance as a whole number after a dollar sign; for example 250.0
        // shows as $250.
        assertEquals("$" + before.toInt(), ps.text(R.id.text_view_balance))
        ps.click(R.id.linear_layout_balance)
        val next = ps.next()
        assertOpened(PaymentSuccesfulActivity::class.java, next)
        assertEquals("50", next.getStringExtra("amount"))
        // A delta of 0.0 requires the balance to drop by exactly 50.
        assertEquals(before - 50, line().get("amount").asDouble, 0.0)
    }

    @Test
    fun savedCardWithMonthlyChargeAccepted() {
        // Counted first so the check holds however many recurring payments the store starts with.
        val recurringBefore = backend.store().list("recurring_payments").size()
        val ps = start(PaymentSelectionActivity::class.java, payment("Paquete 100", "PAQ100", "100"))
        assertEquals("1111", ps.text(R.id.text_view_first_saved_card_number))
        ps.click(R.id.linear_layout_first_saved_card)
        // Accepting the monthly-charge dialog adds one recurring_payments entry for the bundle
        // code, and the payment method is token.
        ShadowDialog.getLatestDialog().click(R.id.button_recurring_accept)
        assertOpened(PaymentSuccesfulActivity::class.java, ps.next())
        assertEquals(recurringBefore + 1, backend.store().list("recurring_payments").size())
        val recurring = backend.store().list("recurring_payments").last().asJsonObject
        assertEquals("PAQ100", recurring.get("bundle_code").asString)
        assertEquals("token", lastPayment().get("method").asString)
    }

    @Test
    fun aThirdSavedCardIsChargedFromTheSlotThatShowsIt() {
        // A third card token for user 1 is added before the screen starts, so it is part of the
        // card list the screen loads.
        backend.store().add("card_tokens", com.google.gson.JsonObject().apply {
            addProperty("user_id", 1); addProperty("id_token", "ctk-ana-amex"); addProperty("alias", "AMEX ****0005"); addProperty("brand", "amex")
        })
        val ps = start(PaymentSelectionActivity::class.java, payment("Paquete 100", "PAQ100", "100"))
        // With three cards the second slot is expected to show 0005. Paying from it must use that
        // card's token, ctk-ana-amex.
        assertEquals("0005", ps.text(R.id.text_view_second_saved_card_number))
        ps.click(R.id.linear_layout_second_saved_card)
        ShadowDialog.getLatestDialog().click(R.id.button_recurring_accept)
        assertOpened(PaymentSuccesfulActivity::class.java, ps.next())
        assertEquals("ctk-ana-amex", backend.store().list("recurring_payments").last().asJsonObject.get("id_token").asString)
    }

    @Test
    fun aPaymentErrorShowsTheServerMessage() {
        val ps = start(PaymentSelectionActivity::class.java, payment("Paquete 50", "PAQ50", "50"))
        // The auth token is replaced after the screen has loaded, so only the payment call carries
        // the expired token.
        AppPreferences.setAuthToken("expired-token")
        ps.click(R.id.linear_layout_balance)
        assertEquals("Tu sesión ha expirado, inicia sesión de nuevo", dialogMessage())
        assertNull(shadowOf(ps).nextStartedActivity)
    }

    @Test
    fun savedCardWithMonthlyChargeDeclinedBuysOnceWithAnAddOn() {
        val recurringBefore = backend.store().list("recurring_payments").size()
        val ps = start(PaymentSelectionActivity::class.java, payment("Paquete 100", "PAQ100", "100"))
        ps.click(R.id.linear_layout_second_saved_card)
        // Declining the monthly charge opens the add-on sheet. Tapping its first row pays once and
        // adds no recurring entry.
        ShadowDialog.getLatestDialog().click(R.id.button_recurring_decline)
        val sheet = (ps as AppCompatActivity).supportFragmentManager.findFragmentByTag("ADDON_BOTTOM_SHEET_TAG") as DialogFragment
        sheet.requireView().findViewById<LinearLayout>(R.id.addon_list).getChildAt(0).performClick()
        settle(10)
        val next = ps.next()
        assertOpened(PaymentSuccesfulActivity::class.java, next)
        assertEquals("Datos extra 500 MB", next.getStringExtra("addOnPackageName"))
        // The stored amount is 120: the 100 bundle plus 20 from the chosen add-on.
        assertEquals(120.0, lastPayment().get("amount").asDouble, 0.0)
        assertEquals(recurringBefore, backend.store().list("recurring_payments").size())
    }

    /** Taps "new card" and answers with the card screen's result for [number]; returns the screen opened next. */
    private fun payWithNewCard(ps: PaymentSelectionActivity, number: String): Intent {
        // CreditCardActivity is started for a result but never run. The test answers with the
        // extras that screen would return.
        ps.click(R.id.linear_layout_new_card)
        val request = shadowOf(ps).nextStartedActivityForResult
        assertOpened(CreditCardActivity::class.java, request.intent)
        // In these tests only the card number varies, and it selects the server's answer.
        shadowOf(ps).receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra("card_number", number).putExtra("card_holder_name", "ANA LOPEZ")
            .putExtra("card_expiry", "12/2030").putExtra("card_cvv", "123").putExtra("card_zip_code", "06700"))
        settle(10)
        return ps.next()
    }

    @Test
    fun topUpWithANewCardRoutesByTheServerAnswer() {
        val before = line().get("amount").asDouble
        // This card is paid at once and adds 100 to the balance.
        val paid = payWithNewCard(start(PaymentSelectionActivity::class.java, payment("Saldo", "TOPUP", "100")), "4111111111111111")
        assertOpened(PaymentSuccesfulActivity::class.java, paid)
        assertEquals(before + 100, line().get("amount").asDouble, 0.0)
        // A card ending 0077 is expected to go to review, and 4000000000000002 to be declined.
        // Neither changes the balance, which stays at before + 100.
        val review = payWithNewCard(start(PaymentSelectionActivity::class.java, payment("Saldo", "TOPUP", "100")), "4111111111110077")
        assertOpened(InProgressPaymentActivity::class.java, review)
        val declined = payWithNewCard(start(PaymentSelectionActivity::class.java, payment("Saldo", "TOPUP", "100")), "4000000000000002")
        assertOpened(RejectedPaymentActivity::class.java, declined)
        assertEquals("Tarjeta rechazada", declined.getStringExtra("message"))
        assertEquals(before + 100, line().get("amount").asDouble, 0.0)
    }

    @Test
    fun signedOutTopUpOfACompanyNumberIsPaidByANewCard() {
        // clear() signs out and also drops the tutorial flag, so the flag is set again. The
        // payment then relies only on the number and email typed on Recarga.
        AppPreferences.clear()
        AppPreferences.setRecargaTutorialShown(true)
        val before = line().get("amount").asDouble
        val recarga = start(RecargaActivity::class.java)
        recarga.type(R.id.email_input, "otro@example.com")
        recarga.type(R.id.phone_number_input, "5512345678")
        settle(1100)
        recarga.pickBundle("Recarga $50")
        ShadowDialog.getLatestDialog().click(R.id.button_quantity_confirm)
        val ps = start(PaymentSelectionActivity::class.java, recarga.next())
        assertOpened(PaymentSuccesfulActivity::class.java, payWithNewCard(ps, "4111111111111111"))
        assertEquals(before + 50, line().get("amount").asDouble, 0.0)
    }

    @Test
    fun aTopUpRedeemsItsCouponOnlyWhenPaid() {
        // redeemed_by is read from this same object after each payment below.
        val coupon = backend.store().`object`("payment").getAsJsonArray("coupons")[0].asJsonObject
        // Each call opens a fresh top-up of 50 and validates the coupon before paying.
        fun withCoupon() = start(PaymentSelectionActivity::class.java, payment("Saldo", "TOPUP", "50")).apply {
            click(R.id.text_view_add_coupon)
            type(R.id.edit_text_coupon, coupon.get("code").asString)
            click(R.id.button_validate_coupon)
        }
        assertOpened(RejectedPaymentActivity::class.java, payWithNewCard(withCoupon(), "4000000000000002"))
        assertOpened(InProgressPaymentActivity::class.java, payWithNewCard(withCoupon(), "4111111111110077"))
        // Declined and in-review payments leave the coupon unredeemed. Only the paid one sets
        // redeemed_by to the line's number.
        assertTrue(coupon.get("redeemed_by").isJsonNull)
        assertOpened(PaymentSuccesfulActivity::class.java, payWithNewCard(withCoupon(), "4111111111111111"))
        assertEquals("5512345678", coupon.get("redeemed_by").asString)
    }

    @Test
    fun aNewCardIsSavedOnlyWhenAsked() {
        // Each buy pays PAQ50 with a card ending 2222 and skips the add-on sheet. The saved_card
        // extra is the only difference between calls.
        fun buy(save: Boolean) {
            val ps = start(PaymentSelectionActivity::class.java, payment("Paquete 50", "PAQ50", "50"))
            ps.click(R.id.linear_layout_new_card)
            shadowOf(ps).receiveResult(shadowOf(ps).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
                .putExtra("card_number", "5555444433332222").putExtra("card_expiry", "12/2030").putExtra("saved_card", save))
            settle(10)
            (ps.supportFragmentManager.findFragmentByTag("ADDON_BOTTOM_SHEET_TAG") as DialogFragment)
                .requireView().findViewById<View>(R.id.button_addon_skip).performClick()
            settle(10)
            assertOpened(PaymentSuccesfulActivity::class.java, ps.next())
        }
        // Counts stored tokens by their alias, so the count shows whether the card was saved.
        fun saved() = backend.store().findAll("card_tokens", "alias", "TARJETA ****2222").size
        buy(false)
        assertEquals(0, saved())
        buy(true)
        assertEquals(1, saved())
    }

    @Test
    fun aDeclinedBundlePaymentShowsTheRejectedScreen() {
        val ps = start(PaymentSelectionActivity::class.java, payment("Paquete 50", "PAQ50", "50"))
        ps.click(R.id.linear_layout_new_card)
        val request = shadowOf(ps).nextStartedActivityForResult
        shadowOf(ps).receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra("card_number", "4000000000000002").putExtra("card_expiry", "12/2030"))
        settle(10)
        // After the card result the add-on sheet is shown. The result screen is expected only
        // after skip.
        val sheet = ps.supportFragmentManager.findFragmentByTag("ADDON_BOTTOM_SHEET_TAG") as DialogFragment
        sheet.requireView().findViewById<View>(R.id.button_addon_skip).performClick()
        settle(10)
        val next = ps.next()
        assertOpened(RejectedPaymentActivity::class.java, next)
        val rejected = start(RejectedPaymentActivity::class.java, next)
        // The decline message appears as a toast when RejectedPaymentActivity opens.
        assertEquals("Tarjeta rechazada", ShadowToast.getTextOfLatestToast())
        rejected.click(R.id.image_button_payment_success_close)
        // Closing the rejected screen is expected to open MainActivity.
        assertOpened(MainActivity::class.java, rejected.next())
    }

    @Test
    fun payPalApprovedOnItsPageIsCaptured() {
        val ps = start(PaymentSelectionActivity::class.java, payment("Paquete 50", "PAQ50", "50"))
        ps.click(R.id.linear_layout_paypal)
        val request = shadowOf(ps).nextStartedActivityForResult
        // The approval URL is fetched below, so it must point at a page the test backend serves.
        val approvalUrl = request.intent.getStringExtra("approval_url")!!
        // A turned page still loads the approval page.
        val pw = Robolectric.buildActivity(PaypalPaymentWebviewActivity::class.java, request.intent).setup().recreate().get()
        settle(100)
        val webView = pw.findViewById<WebView>(R.id.web_view)
        assertEquals(approvalUrl, shadowOf(webView).lastLoadedUrl)
        // The buyer approves on the page; PayPal sends the browser back to the app's return URL.
        val approve = Regex("href=\"([^\"]+)\"").find(URL(approvalUrl).readText())!!.groupValues[1]
        val back = Regex("href=\"(https://carrier.example/[^\"]+)\"").find(URL(URL(approvalUrl), approve).readText())!!.groupValues[1]
        // Calling onPageFinished with the return URL makes the WebViewClient see the redirect. The
        // activity is expected to finish with its result.
        shadowOf(webView).webViewClient.onPageFinished(webView, back)
        assertTrue(pw.isFinishing)
        // The PayPal screen's own result code and intent are passed back to payment selection,
        // whose order must end up captured.
        shadowOf(ps).receiveResult(request.intent, shadowOf(pw).resultCode, shadowOf(pw).resultIntent)
        settle(10)
        assertOpened(PaymentSuccesfulActivity::class.java, ps.next())
        assertEquals("paypal", lastPayment().get("method").asString)
        assertEquals("captured", backend.store().list("paypal_orders").last().asJsonObject.get("status").asString)
    }

    @Test
    fun couponIsCheckedAndAppliedOnce() {
        // BONO500 is expected to add 500 MB to this value.
        val dataBefore = line().get("data_mb").asInt
        val ps = start(PaymentSelectionActivity::class.java, payment("Paquete 50", "PAQ50", "50"))
        ps.click(R.id.text_view_add_coupon)
        // NOPE is not a coupon, so the server message is shown. The same field is then reused for
        // the valid code.
        ps.type(R.id.edit_text_coupon, "NOPE")
        ps.click(R.id.button_validate_coupon)
        assertEquals("El cupón no existe", dialogMessage())
        ps.type(R.id.edit_text_coupon, "BONO500")
        ps.click(R.id.button_validate_coupon)
        assertEquals("500 MB de regalo", ps.text(R.id.text_view_coupon_description))
        ps.click(R.id.linear_layout_balance)
        assertOpened(PaymentSuccesfulActivity::class.java, ps.next())
        assertEquals(dataBefore + 500, line().get("data_mb").asInt)

        // A second screen with the same code gets the already-used message.
        val again = start(PaymentSelectionActivity::class.java, payment("Paquete 50", "PAQ50", "50"))
        again.click(R.id.text_view_add_coupon)
        again.type(R.id.edit_text_coupon, "BONO500")
        again.click(R.id.button_validate_coupon)
        assertEquals("Este cupón ya fue usado", dialogMessage())
    }

    /**
     * Extras shared by the success and in-progress screens: amount 120, a bundle name and an
     * add-on name.
     */
    private fun result(cls: Class<out Activity>) = Intent(RuntimeEnvironment.getApplication(), cls)
        .putExtra("amount", "120").putExtra("bundle_name", "Paquete 100").putExtra("addOnPackageName", "Datos extra 500 MB")

    @Test
    fun successScreenShowsThePurchaseOffersTheInvoiceAndAsksForAReviewOnce() {
        // The invoice URL points at the test backend, so the page the button opens can be fetched
        // below.
        AppPreferences.setInvoiceUrl(backend.baseUrl() + "webview/invoice")
        val success = start(PaymentSuccesfulActivity::class.java, result(PaymentSuccesfulActivity::class.java))
        assertEquals("$120", success.text(R.id.text_amount))
        // The bundle name is shown after a "| " separator.
        assertEquals("| Paquete 100", success.text(R.id.text_bundle_name))
        assertEquals("Datos extra 500 MB", success.text(R.id.text_add_on_package_name))
        assertEquals(View.VISIBLE, success.findViewById<View>(R.id.layout_add_on).visibility)
        // The review dialog appears on the first success screen. After reset, a second success
        // screen shows none.
        assertTrue(ShadowDialog.getLatestDialog() is GooglePlayDialog)
        success.click(R.id.button_facturar)
        val invoice = success.next().dataString!!
        assertEquals(backend.baseUrl() + "webview/invoice", invoice)
        assertTrue(URL(invoice).readText().contains("Facturar"))
        ShadowDialog.reset()
        start(PaymentSuccesfulActivity::class.java, result(PaymentSuccesfulActivity::class.java))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun inProgressScreenShowsTheAmountBundleAndAddOn() {
        val screen = start(InProgressPaymentActivity::class.java, result(InProgressPaymentActivity::class.java))
        // This screen shows the bundle name with no separator and puts the add-on name in
        // message_text.
        assertEquals("$120", screen.text(R.id.amount))
        assertEquals("Paquete 100", screen.text(R.id.bundle_name_text))
        assertEquals("Datos extra 500 MB", screen.text(R.id.message_text))
        screen.click(R.id.image_button_payment_success_close)
        assertOpened(MainActivity::class.java, screen.next())
    }
}
