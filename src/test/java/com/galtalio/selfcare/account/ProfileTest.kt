/*
 * Checks the profile screen against the in-process backend: the user's header fields and balance,
 * the balance and history tabs, the link to profile editing, and a tutorial that opens on the
 * first visit only. The tutorial test walks through it by tapping its image until it finishes. It
 * then confirms that a later profile screen starts nothing.
 */
package com.galtalio.selfcare.account

import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.EditProfileActivity
import com.galtalio.selfcare.activities.ProfileActivity
import com.galtalio.selfcare.activities.tutorials.ProfileTutorialActivity
import com.google.android.material.tabs.TabLayout
import hd.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** ProfileActivity, its tabs and its tutorial against the in-process backend. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : AccountTestSupport() {

    @Test
    fun profileShowsTheUserTheBalanceAndBothTabs() {
        signInAna()
        // Marks the tutorial as shown, so the screen opens no tutorial over itself.
        AppPreferences.setProfileTutorialShown(true)
        val activity = start(ProfileActivity::class.java)
        assertEquals("Ana López", text(activity, R.id.user_name_text))
        assertEquals("ana@example.com", text(activity, R.id.email_text))
        assertEquals("5512345678", text(activity, R.id.phone_number_text))
        assertEquals("2023-02-01", text(activity, R.id.activation_date_text))
        // The header and the balance tab format the same amount differently, so both strings are
        // checked.
        assertEquals("Saldo: $ 150.0", text(activity, R.id.balance_text))

        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals("Saldo", tabs.getTabAt(0)!!.text)
        assertEquals("Historial", tabs.getTabAt(1)!!.text)
        assertEquals("Saldo: $150.00", text(activity, R.id.saldo_total))
        assertEquals("Datos: 2048 MB", text(activity, R.id.saldo_data))

        // Selecting the tab and settling lets the pager move to page 1 and the history rows load.
        tabs.getTabAt(1)!!.select()
        settle()
        val history = activity.findViewById<LinearLayout>(R.id.history_list)
        assertTrue(shows(history, "2024-05-02"))
        assertTrue(shows(history, "09:15 · Recarga · 100.00 MXN"))
        assertEquals(1, activity.findViewById<ViewPager>(R.id.view_pager).currentItem)

        click(activity, R.id.profile_image_view)
        assertEquals(EditProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun profileTutorialShowsOnce() {
        signInAna()
        val first = start(ProfileActivity::class.java)
        val next = shadowOf(first).nextStartedActivity
        assertEquals(ProfileTutorialActivity::class.java.name, next.component!!.className)

        val tutorial = start(ProfileTutorialActivity::class.java, next)
        // Three taps on the image run through the tutorial until it finishes and records itself as
        // shown.
        repeat(3) { click(tutorial, R.id.tutorial_image) }
        assertTrue(tutorial.isFinishing)
        assertTrue(AppPreferences.isProfileTutorialShown())

        val second = start(ProfileActivity::class.java)
        // With the flag set, a second profile screen starts no other activity.
        assertNull(shadowOf(second).nextStartedActivity)
    }
}
