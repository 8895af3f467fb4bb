/*
 * Checks the three web-view screens under Robolectric. Each is started with setup(), and its
 * WebView is read through the shadow, whose lastLoadedUrl shows what the activity loaded. The
 * close button or back key is then used to check when the activity finishes. The @Before hook
 * declares the webview system feature on the shadow PackageManager before every test.
 */
package com.galtalio.selfcare.link

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.BelrarexApiTriggerActivity
import com.galtalio.selfcare.activities.CompraTuChipActivity
import com.galtalio.selfcare.activities.HazteVirginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The web-page screens: "buy a SIM" (HazteVirginActivity, CompraTuChipActivity) and the rewards page. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    /**
     * Both chip screens are expected to load this same address.
     */
    private val chipUrl = "https://carrier.example/compra-tu-chip"

    @Before
    fun webViewInstalled() {
        // Declared before any activity starts, so a check for this feature reports a WebView as
        // available.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setSystemFeature("android.software.webview", true)
    }

    /**
     * A null intent lets Robolectric build the activity with its default intent.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(cls, intent).setup().get()
    private fun web(a: Activity, id: Int) = a.findViewById<WebView>(id)

    @Test
    fun hazteVirginShowsTheChipPageAndBackWalksItsHistory() {
        val a = start(HazteVirginActivity::class.java)
        val page = shadowOf(web(a, R.id.webview_compraTuChip))
        assertEquals(chipUrl, page.lastLoadedUrl)
        // The shadow WebView keeps no history of its own: the loaded page, then a page the user opened.
        page.pushEntryToHistory(chipUrl)
        page.pushEntryToHistory("$chipUrl/planes")
        // With two history entries the first back is expected to call goBack once instead of
        // finishing. The second back finds no earlier page and finishes the activity.
        a.onBackPressed()
        assertEquals(1, page.goBackInvocations)
        // After goBack the shadow's history is back at the chip page.
        assertEquals(chipUrl, web(a, R.id.webview_compraTuChip).originalUrl)
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun compraTuChipShowsTheChipPageAndClosesWithItsButton() {
        val a = start(CompraTuChipActivity::class.java)
        assertEquals(chipUrl, shadowOf(web(a, R.id.webview_compraTuChip)).lastLoadedUrl)
        a.findViewById<View>(R.id.imgBtn_backwebview).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun belrarexShowsTheUrlPageAndClosesCanceled() {
        val url = "https://carrier.example/beneficios/cupon"
        // The page address comes only from the url extra.
        val a = start(BelrarexApiTriggerActivity::class.java, Intent().putExtra("url", url))
        assertEquals(url, shadowOf(web(a, R.id.belrarex_web_view)).lastLoadedUrl)
        a.findViewById<View>(R.id.image_button_recarga_close).performClick()
        assertTrue(a.isFinishing)
        // Closing with the button sets RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).resultCode)
    }
}
