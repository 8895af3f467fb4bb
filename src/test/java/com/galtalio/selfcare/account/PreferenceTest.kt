/*
 * Checks the preferences screen against the in-process backend. The data switch shows and changes
 * the line's chargeable_data flag, the favourite flag is kept, a pending dynamic link opens its
 * screen, and a server error appears in a dialog.
 */
package com.galtalio.selfcare.account

import android.widget.ImageButton
import android.widget.Switch
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.PreferenceActivity
import com.galtalio.selfcare.activities.TarjetasActivity
import hd.AppPreferences
import hd.DynamicLinkHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** PreferenceActivity against the in-process backend. */
@RunWith(RobolectricTestRunner::class)
class PreferenceTest : AccountTestSupport() {

    @Test
    fun switchShowsAndChangesTheServerSetting() {
        signInAna()
        val activity = start(PreferenceActivity::class.java)
        val switch = activity.findViewById<Switch>(R.id.switch_datos)
        // The seed line starts with the flag off. Each click sends the new value, and the switch
        // follows it.
        assertFalse(switch.isChecked)
        click(activity, R.id.switch_datos)
        assertTrue(line("5512345678").get("chargeable_data").asBoolean)
        assertTrue(switch.isChecked)

        // A fresh screen reads the flag from the server again, which shows the change was stored
        // and not only displayed.
        val again = start(PreferenceActivity::class.java)
        assertTrue(again.findViewById<Switch>(R.id.switch_datos).isChecked)
        click(again, R.id.switch_datos)
        assertFalse(line("5512345678").get("chargeable_data").asBoolean)
    }

    @Test
    fun favouriteFlagIsKept() {
        signInAna()
        click(start(PreferenceActivity::class.java), R.id.image_button_preference_fav)
        assertTrue(AppPreferences.isFavoriteScreen())
        val again = start(PreferenceActivity::class.java)
        val icon = again.findViewById<ImageButton>(R.id.image_button_preference_fav).drawable
        assertEquals(R.drawable.button_fav_screen_on, shadowOf(icon).createdFromResId)
    }

    @Test
    fun linkTargetOpensItsScreen() {
        signInAna()
        // The link is static state that AccountTestSupport clears after each test; starting the
        // screen with it set opens TarjetasActivity.
        DynamicLinkHelper.setLink("mis-tarjetas")
        val activity = start(PreferenceActivity::class.java)
        assertEquals(TarjetasActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun serverErrorIsShown() {
        // A token the backend does not know makes it answer with an error, which the screen shows
        // as is.
        AppPreferences.setAuthToken("anon-device-1")
        start(PreferenceActivity::class.java)
        assertEquals("Tu sesión ha expirado, inicia sesión de nuevo", dialogMessage())
    }
}
