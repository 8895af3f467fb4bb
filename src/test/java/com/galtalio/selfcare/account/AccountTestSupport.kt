/*
 * Gives the account tests shared screen helpers on top of BackendTest. Each screen is started
 * through its full lifecycle, and the main looper is then run, so answers and posted work land
 * before a test looks. Clicks settle the same way, while typing does not. Lookups read rows of the
 * backend's store by one column. The dynamic link is cleared after every test, so one test's link
 * never reaches the next.
 */
package com.galtalio.selfcare.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galtalio.selfcare.testutil.BackendTest
import com.google.gson.JsonObject
import hd.DynamicLinkHelper
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Screen helpers of the account-area tests, on top of BackendTest (backend + synchronous Rx). */
abstract class AccountTestSupport : BackendTest() {

    /**
     * DynamicLinkHelper holds the link statically, so a link set in one test would otherwise open
     * its screen in later ones.
     */
    @After
    fun clearLink() = DynamicLinkHelper.clearLink()

    /** Ana (seed user 1, line 5512345678) signed in. */
    fun signInAna() = loginAs("ana@example.com")

    /**
     * setup() takes the screen through create, start and resume before settle() runs the looper.
     */
    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { settle() }

    /** Runs the main looper, animations included. */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<TextView>(id).setText(text)
    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick().also { settle() }
    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()
    fun dialogMessage(): String =
        ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** True when some TextView under [root] shows [value]. */
    fun shows(root: View, value: String): Boolean = when (root) {
        is TextView -> root.text.toString() == value
        is ViewGroup -> (0 until root.childCount).any { shows(root.getChildAt(it), value) }
        else -> false
    }

    fun user(id: Int): JsonObject = backend.store().find("users", "id", id)
    fun line(phone: String): JsonObject = backend.store().find("lines", "phone_number", phone)
}
