/*
 * Tests saved cards, card entry, recurring purchases and data transfer against the in-process
 * backend. CreditCardActivity runs in two modes chosen by its intent extras. Payment mode returns
 * the typed card to its caller, and token mode creates a card token on the server and returns its
 * id. TarjetasActivity lists and deletes the saved tokens, and it adds one by starting
 * CreditCardActivity, whose result the test hands back by hand. The helpers type and click through
 * the activity and then call idle(). The counts below rely on the store starting with two card
 * tokens.
 */
package com.galtalio.selfcare.activities

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.tutorials.RecurrenciaTutorialActivity
import com.galtalio.selfcare.payment.creditcard.CreditCardUtils.CardType
import com.galtalio.selfcare.payment.creditcard.CreditCardView
import com.galtalio.selfcare.testutil.BackendTest
import hd.AppPreferences
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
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

/** Saved cards, card entry, recurring purchases and data transfer against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CardsTest : BackendTest() {

    @Before
    fun login() {
        loginAs("ana@example.com")
        // Marks the recurring tutorial as seen, so RecurringActivity opens no tutorial except in
        // the test that resets the flag.
        AppPreferences.setRecurringTutorialSeen(true)
    }

    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

    private fun Activity.type(id: Int, text: String) {
        findViewById<EditText>(id).setText(text)
        // Idles after typing, so work that the text change triggers, such as moving to the next
        // card page, runs before the next step.
        idle()
    }

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.cardNumber(cardView: Int) =
        findViewById<View>(cardView).findViewById<TextView>(R.id.front_card_number).text.toString()

    private fun dialogMessage(): String =
        ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /** Presses the positive button of the dialog on top (framework or AppCompat). */
    private fun confirmDialog() {
        val d: Dialog = ShadowDialog.getLatestDialog()
        // An AlertDialog from either library is accepted; a dialog of any other kind fails the
        // cast.
        val button = (d as? android.app.AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)
            ?: (d as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        button.performClick()
        idle()
    }

    /** Types a card on the four pages of CreditCardActivity and reaches the zip code. */
    private fun CreditCardActivity.enterCard(number: String) {
        // Each type() call idles and lets the pager advance. The zip code is typed, but no final
        // button is pressed, so each caller chooses proceed or complete.
        type(R.id.card_number_field, number)
        type(R.id.card_expiry_field, "12/30")
        type(R.id.card_cvv_field, "123")
        type(R.id.card_name_field, "ANA LOPEZ")
        click(R.id.button_next)
        type(R.id.zip_code_input, "06700")
    }

    /**
     * clientId and transactionId open the screen in token mode, which is finished with
     * button_complete.
     */
    private fun tokenIntent() = Intent().setClassName("com.galtalio.selfcare", CreditCardActivity::class.java.name)
        .putExtra("clientId", "CLI-1").putExtra("transactionId", "TRX-1")

    private fun tokenCount() = backend.store().list("card_tokens").size()

    /**
     * The amount extra and the card_count and isValidForRecurring extras open the screen in
     * payment mode, which is finished with button_card_proceed.
     */
    private fun paymentIntent() = Intent().setClassName("com.galtalio.selfcare", CreditCardActivity::class.java.name)
        .putExtra("bundle_amount", "99").putExtra("card_count", 0).putExtra("isValidForRecurring", false)

    @Test
    fun paymentModeReturnsTheCard() {
        // A turned screen keeps the payment it was opened for.
        val turned = Robolectric.buildActivity(CreditCardActivity::class.java, paymentIntent()).setup().recreate().get()
        // The rebuilt screen must still show the amount extra "99" as "$99" before any input.
        assertEquals("$99", turned.text(R.id.amount_text))
        val cc = start(CreditCardActivity::class.java, paymentIntent())
        cc.enterCard("4111111111111111")
        assertEquals(View.VISIBLE, cc.findViewById<View>(R.id.save_card_check_box).visibility)
        cc.click(R.id.button_card_proceed)
        val result = shadowOf(cc).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(cc).resultCode)
        assertEquals("4111111111111111", result.getStringExtra("card_number"))
        // The expiry typed as 12/30 comes back with the full year, 12/2030.
        assertEquals("12/2030", result.getStringExtra("card_expiry"))
        assertEquals("06700", result.getStringExtra("card_zip_code"))
        // Payment mode leaves the two seeded tokens untouched.
        assertEquals(2, tokenCount())
    }

    @Test
    fun anAmexCardIsTakenWithItsFourDigitCode() {
        val cc = start(CreditCardActivity::class.java, paymentIntent())
        cc.type(R.id.card_number_field, "378282246310005")
        cc.click(R.id.button_next)
        assertEquals(1, cc.findViewById<ViewPager>(R.id.card_field_container_pager).currentItem)
        cc.type(R.id.card_expiry_field, "12/30")
        // Typing the expiry and then all four CVV digits advances the pager by itself, from page 1
        // to the name page, 3.
        cc.type(R.id.card_cvv_field, "1234")
        assertEquals(3, cc.findViewById<ViewPager>(R.id.card_field_container_pager).currentItem)
        cc.type(R.id.card_name_field, "ANA LOPEZ")
        cc.click(R.id.button_next)
        cc.type(R.id.zip_code_input, "06700")
        cc.click(R.id.button_card_proceed)
        assertEquals("378282246310005", shadowOf(cc).resultIntent.getStringExtra("card_number"))
        assertEquals("1234", shadowOf(cc).resultIntent.getStringExtra("card_cvv"))
    }

    @Test
    fun tokenModeCreatesATokenOnTheServer() {
        val cc = start(CreditCardActivity::class.java, tokenIntent())
        cc.enterCard("5555555555554444")
        cc.click(R.id.button_complete)
        assertEquals(Activity.RESULT_OK, shadowOf(cc).resultCode)
        // The new token is appended after the two seeded ones, at index 2. Its alias is the brand
        // plus the last four digits, and its expiry year is stored in full.
        val created = backend.store().list("card_tokens")[2].asJsonObject
        assertEquals(created.get("id_token").asString, shadowOf(cc).resultIntent.getStringExtra("token"))
        assertEquals("MASTERCARD ****4444", created.get("alias").asString)
        assertEquals("2030", created.get("expiry_year").asString)
    }

    @Test
    fun aShortCardNumberKeepsThePage() {
        val cc = start(CreditCardActivity::class.java, tokenIntent())
        // Twelve digits are too few: a toast appears and the pager stays on the number page.
        cc.type(R.id.card_number_field, "411111111111")
        cc.click(R.id.button_next)
        assertEquals("Número de tarjeta invalido.", ShadowToast.getTextOfLatestToast())
        assertEquals(0, cc.findViewById<ViewPager>(R.id.card_field_container_pager).currentItem)
    }

    @Test
    fun aSkippedExpiryIsAskedForBeforeAnyRequest() {
        val cc = start(CreditCardActivity::class.java, tokenIntent())
        cc.type(R.id.card_number_field, "5555555555554444")
        // Tapping the holder name on the card face jumps straight to the name page, skipping
        // expiry and CVV.
        cc.click(R.id.front_card_holder_name)
        cc.type(R.id.card_name_field, "ANA LOPEZ")
        cc.click(R.id.button_next)
        cc.type(R.id.zip_code_input, "06700")
        cc.click(R.id.button_complete)
        // The missing expiry is reported as a toast, the progress bar stays hidden, and no token
        // reaches the store.
        assertEquals("Número de fecha de caducidad es obligatorio.", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, cc.findViewById<View>(R.id.progress_bar).visibility)
        assertEquals(2, tokenCount())
    }

    @Test
    fun aCardTheServerRefusesIsReported() {
        val cc = start(CreditCardActivity::class.java, tokenIntent())
        // For a number the backend refuses, the server's message appears as a toast; the screen
        // stays open and the token count is unchanged.
        cc.enterCard("4111111111111112")
        cc.click(R.id.button_complete)
        assertEquals("Este número de tarjeta es inválido", ShadowToast.getTextOfLatestToast())
        assertFalse(cc.isFinishing)
        assertEquals(2, tokenCount())
    }

    @Test
    fun tarjetasListsTheSavedCards() {
        // Answers reach the screen through the main looper, as on a device.
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        val screen = Robolectric.buildActivity(TarjetasActivity::class.java).setup()
        idle()
        fun check(t: TarjetasActivity) {
            // Saved numbers are masked, with the first six and the last four digits shown in
            // groups of four.
            assertEquals("4111 11** **** 1111", t.cardNumber(R.id.credit_card_view_one))
            assertEquals(CardType.VISA_CARD, t.findViewById<CreditCardView>(R.id.credit_card_view_one).cardType)
            assertEquals("5555 55** **** 4444", t.cardNumber(R.id.credit_card_view_two))
            assertEquals(CardType.MASTER_CARD, t.findViewById<CreditCardView>(R.id.credit_card_view_two).cardType)
            assertEquals(View.VISIBLE, t.findViewById<View>(R.id.button_credit_card_two_delete).visibility)
        }
        check(screen.get())
        // A turned screen shows the same cards.
        screen.recreate()
        idle()
        check(screen.get())
    }

    @Test
    fun tarjetasAddsACard() {
        // Drops the second seeded token so that slot two is free for the card added below.
        backend.store().list("card_tokens").remove(1)
        val t = start(TarjetasActivity::class.java)
        t.click(R.id.button_add)
        val started = shadowOf(t).nextStartedActivityForResult.intent
        val cc = start(CreditCardActivity::class.java, started)
        cc.enterCard("4012888888881881")
        cc.click(R.id.button_complete)
        // The result is passed back by hand because the two screens run as separate Robolectric
        // activities.
        shadowOf(t).receiveResult(started, shadowOf(cc).resultCode, shadowOf(cc).resultIntent)
        idle()
        assertEquals(2, tokenCount())
        // Slot two now shows the new card, and the token count is back at two.
        assertEquals("4012 8888 8888 1881", t.cardNumber(R.id.credit_card_view_two))
    }

    @Test
    fun tarjetasDeletesACardAfterConfirmation() {
        val t = start(TarjetasActivity::class.java)
        t.click(R.id.button_credit_card_one_delete)
        // Confirming the first dialog leads to a second dialog that warns about the recurring
        // package; that one is confirmed in turn, and the last dialog reports success.
        confirmDialog()
        assertEquals("Si borras tu tarjeta no podremos renovarte tu paquete. ¿Quieres continuar?", dialogMessage())
        confirmDialog()
        assertEquals("Tu tarjeta fue borrada exitosamente", dialogMessage())
        assertNull(backend.store().find("card_tokens", "id_token", "ctk-ana-visa"))
        // Deleting the card also sets recurring payment 1 inactive in the store.
        assertFalse(backend.store().find("recurring_payments", "id", 1)!!.get("active").asBoolean)
        assertEquals(View.GONE, t.findViewById<View>(R.id.button_credit_card_one_delete).visibility)
    }

    @Test
    fun recurringListsAndDeletesAfterTheDialog() {
        // Answers reach the screen through the main looper, as on a device, and the screen turns first.
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        // The activity is rebuilt before its answer arrives through the looper, so the list must
        // fill on the new instance.
        val r = Robolectric.buildActivity(RecurringActivity::class.java).setup().recreate().get()
        idle()
        val list = r.findViewById<RecyclerView>(R.id.recurring_list)
        // The list is laid out by hand because RecyclerView binds its rows only during layout.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Paquete 100", row.findViewById<TextView>(R.id.recurring_item_name).text.toString())
        row.findViewById<View>(R.id.recurring_item_delete).performClick()
        confirmDialog()
        assertEquals(0, list.adapter!!.itemCount)
        assertFalse(backend.store().find("recurring_payments", "id", 1)!!.get("active").asBoolean)
        assertEquals(View.VISIBLE, r.findViewById<View>(R.id.empty_image).visibility)
    }

    @Test
    fun recurringShowsTheEmptyState() {
        // With recurring payment 1 inactive, the screen shows its empty image and a dialog saying
        // so.
        backend.store().find("recurring_payments", "id", 1)!!.addProperty("active", false)
        val r = start(RecurringActivity::class.java)
        assertEquals(View.VISIBLE, r.findViewById<View>(R.id.empty_image).visibility)
        assertEquals("No tienes paquetes recurrentes.", dialogMessage())
    }

    @Test
    fun recurringTutorialShowsOnce() {
        // Clears the flag set in login, so the first RecurringActivity starts the tutorial.
        // Starting the tutorial screen is then enough for a later RecurringActivity to open none.
        AppPreferences.setRecurringTutorialSeen(false)
        val first = start(RecurringActivity::class.java)
        val tutorial = shadowOf(first).nextStartedActivity
        assertEquals(RecurrenciaTutorialActivity::class.java.name, tutorial.component!!.className)
        start(RecurrenciaTutorialActivity::class.java, tutorial)
        assertNull(shadowOf(start(RecurringActivity::class.java)).nextStartedActivity)
    }

    @Test
    fun dataTransferShowsTheMbAndTransfers() {
        val d = start(DataTransferActivity::class.java)
        // The screen shows 2048 MB in total. Transferring 100 MB lowers that to 1948, and the
        // receiving line, id 2, ends with 400 in the store.
        assertEquals("2048MB", d.text(R.id.total_data_text))
        d.type(R.id.phone_number_input, "3398765432")
        d.type(R.id.amount_input, "100")
        d.click(R.id.transfer_button)
        assertEquals("Transferiste 100MB al número 3398765432", dialogMessage())
        assertEquals("1948MB", d.text(R.id.total_data_text))
        assertEquals(400, backend.store().find("lines", "id", 2)!!.getAsJsonObject("balance").get("data_mb").asInt)
    }

    @Test
    fun aRefusedTransferShowsTheReason() {
        val d = start(DataTransferActivity::class.java)
        // A number the backend does not know is refused with the backend's message. The total
        // stays the same, and the button is enabled again.
        d.type(R.id.phone_number_input, "5599999999")
        d.type(R.id.amount_input, "100")
        d.click(R.id.transfer_button)
        assertEquals("El número 5599999999 no pertenece a nuestra red", dialogMessage())
        assertEquals("2048MB", d.text(R.id.total_data_text))
        assertTrue(d.findViewById<View>(R.id.transfer_button).isEnabled)
        // An amount this large is refused with a toast instead of a dialog, and the button stays
        // enabled.
        d.type(R.id.amount_input, "99999999999")
        d.click(R.id.transfer_button)
        assertEquals("Por favor ingrese cantidad", ShadowToast.getTextOfLatestToast())
        assertTrue(d.findViewById<View>(R.id.transfer_button).isEnabled)
    }
}
