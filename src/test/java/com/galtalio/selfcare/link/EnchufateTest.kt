/*
 * Drives the line-linking flow end to end under Robolectric. step1 types a number into
 * EnchufateActivity and taps request. step2WithPin opens EnchufateStep2Activity with the Intent
 * that step started and types an eight-digit PIN. Each test then checks what was started next, the
 * dialog shown, AppPreferences and the backend store. The PIN is passed as a lambda so it is read
 * from the store's line_pins only after step 1 has run. The @Before hook clears
 * DynamicLinkHelper's link and session and signs in ana with linked = false, so every test starts
 * from an unlinked account.
 */
package com.galtalio.selfcare.link

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.EnchufateActivity
import com.galtalio.selfcare.activities.EnchufateStep2Activity
import com.galtalio.selfcare.activities.EnchufateStep3Activity
import com.galtalio.selfcare.activities.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.galtalio.selfcare.testutil.BackendTest
import hd.AppPreferences
import hd.DynamicLinkHelper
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

/** Line linking: number (step 1) -> PIN kept by the server (step 2) -> linked line (step 3). */
@RunWith(RobolectricTestRunner::class)
class EnchufateTest : BackendTest() {
    /**
     * Shared by step2WithPin and the store lookups, so the PIN read, the typed number and the
     * final checks all concern the same line.
     */
    private val number = "5587654321" // a seeded line no account has linked

    @Before
    fun signIn() {
        // Both are cleared before signing in so a link or session left by an earlier test does not
        // leak into this one.
        DynamicLinkHelper.clearLink()
        DynamicLinkHelper.clearSession()
        loginAs("ana@example.com", linked = false)
    }

    /**
     * setup() runs create, start and resume and makes the activity visible, so its views can be
     * found and clicked right after.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent) = Robolectric.buildActivity(cls, intent).setup().get()
    /**
     * getLatestDialog returns null when no dialog was shown, so a missing error dialog fails the
     * test here with a NullPointerException.
     */
    private fun dialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /** Step 1 with [phone]; returns the screen and what it started (null if nothing). */
    private fun step1(phone: String): Pair<EnchufateActivity, Intent?> {
        // The screen is started with a transitionName extra of banner_enchufate; no assertion here
        // depends on it.
        val a = start(EnchufateActivity::class.java, Intent().putExtra("transitionName", "banner_enchufate"))
        a.findViewById<TextView>(R.id.editText_numero).text = phone
        a.findViewById<View>(R.id.button_solicitar_codigo).performClick()
        // nextStartedActivity removes and returns the first intent the activity started, or null
        // when the click started nothing, as for an unknown number.
        return a to shadowOf(a).nextStartedActivity
    }

    /** Steps 1 and 2: types the PIN [pin] gives once step 1 has asked the server for one. */
    private fun step2WithPin(pin: () -> String): EnchufateStep2Activity {
        // The !! fails the test at once if step 1 did not move on.
        val next = step1(number).second!!
        assertEquals(EnchufateStep2Activity::class.java.name, next.component!!.className)
        // Step 2 is started with the very Intent step 1 produced, so any extras step 1 put in it
        // reach the PIN screen.
        val a = start(EnchufateStep2Activity::class.java, next)
        val fields = listOf(R.id.editText_codigo1, R.id.editText_codigo2, R.id.editText_codigo3, R.id.editText_codigo4,
            R.id.editText_codigo5, R.id.editText_codigo6, R.id.editText_codigo7, R.id.editText_codigo8)
        // The lambda runs only here, after step 1 asked for a PIN, so a PIN the server stores on
        // that request can be read. The string must have at least eight characters or digits[i]
        // throws.
        val digits = pin()
        fields.forEachIndexed { i, id -> a.findViewById<TextView>(id).text = digits[i].toString() }
        a.findViewById<View>(R.id.button_enviar).performClick()
        return a
    }

    @Test
    fun theServersPinLinksTheLineAndStep3ConfirmsIt() {
        // The correct code is read from the store's record for the number rather than written into
        // the test.
        val step2 = step2WithPin { backend.store().find("line_pins", "phone_number", number).get("pin").asString }
        val next = shadowOf(step2).nextStartedActivity
        assertEquals(EnchufateStep3Activity::class.java.name, next.component!!.className)
        // FORWARD_RESULT lets the result step 3 sets go past step 2 to the activity that started
        // the flow.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT != 0)
        val step3 = start(EnchufateStep3Activity::class.java, next)
        // Step 3 has already set RESULT_OK by the end of setup, before any user action.
        assertEquals(Activity.RESULT_OK, shadowOf(step3).resultCode)
        assertTrue(step3.findViewById<TextView>(R.id.text_linea_vinculada).text.contains(number))
        assertTrue(AppPreferences.hasLinkedLine())
        assertEquals(number, AppPreferences.getPhoneNumber())
        // Ana's user id in the store is 1, as the home test also assumes. The line's user_id is
        // expected only after a correct PIN.
        assertEquals(1, backend.store().find("lines", "phone_number", number).get("user_id").asInt)
    }

    @Test
    fun homeMiLineaLeadsToLinkingAndThenOpensTheLine() {
        backend.store().find("lines", "user_id", 1).remove("user_id") // Ana has no line yet
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // With no line, choosing Mi línea is expected to show an AlertDialog. idle() runs between
        // steps so the dialog and the started activity exist before they are looked up.
        tabs.selectedItemId = R.id.mi_linea_menu
        idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val linking = shadowOf(main).nextStartedActivityForResult
        // The positive button is expected to start EnchufateActivity for a result under request
        // code 113.
        assertEquals(113, linking.requestCode)
        assertEquals(EnchufateActivity::class.java.name, linking.intent.component!!.className)
        // The linking screens run as separate activities, so main learns the outcome only from the
        // result delivered on the next line.
        step2WithPin { backend.store().find("line_pins", "phone_number", number).get("pin").asString }
        // receiveResult hands RESULT_OK for the same intent to main's onActivityResult, because
        // Robolectric does not route step 3's forwarded result on its own.
        shadowOf(main).receiveResult(linking.intent, Activity.RESULT_OK, null)
        // Switching to home and back makes the tab selection run again with the line linked. This
        // time MiLineaFragment is expected in content_fl instead of the dialog.
        tabs.selectedItemId = R.id.home_menu
        tabs.selectedItemId = R.id.mi_linea_menu
        idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content_fl) is rc.MiLineaFragment)
    }

    @Test
    fun aWrongPinIsRefusedAndSendComesBack() {
        // All zeros is simply a code that differs from the stored PIN. The checks below show
        // nothing moved on, send is enabled for another try, and neither preferences nor store
        // recorded a link.
        val step2 = step2WithPin { "00000000" }
        assertNull(shadowOf(step2).nextStartedActivity)
        assertEquals("El código no es correcto", dialogMessage())
        assertTrue(step2.findViewById<View>(R.id.button_enviar).isEnabled)
        assertFalse(AppPreferences.hasLinkedLine())
        assertFalse(backend.store().find("lines", "phone_number", number).has("user_id"))
    }

    @Test
    fun aNumberTheServerDoesNotKnowShowsItsMessage() {
        // The store has no line for this number, so step 1 starts nothing and stays open showing
        // the server's message.
        val (a, next) = step1("5500000000")
        assertNull(next)
        assertFalse(a.isFinishing)
        assertEquals("El número 5500000000 no es una línea de la compañía", dialogMessage())
    }
}
