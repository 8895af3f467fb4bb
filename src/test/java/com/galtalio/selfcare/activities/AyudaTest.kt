/*
 * Exercises the help centre against the in-process backend. It covers the home lists of popular
 * questions and categories, an empty category list, a server error, navigation from category to
 * questions to answer, the answer's chat button, and the chat page in a WebView. Each test starts
 * signed in, and when it needs other data it edits the backend's help object before a screen
 * loads. Screens are started through their lifecycle and then idled. RecyclerView rows are read
 * only after row forces a layout.
 */
package com.galtalio.selfcare.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galtalio.selfcare.R
import com.galtalio.selfcare.testutil.BackendTest
import hd.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** The help centre against the in-process backend (stubs/backend, seed.json). */
@RunWith(RobolectricTestRunner::class)
class AyudaTest : BackendTest() {

    @Before
    fun setUp() {
        loginAs("ana@example.com")
        // Declares the WebView system feature so that the chat screen's WebView can be created
        // under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature("android.software.webview", true)
    }

    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return activity
    }

    /** The row view at [position], after laying the list out. */
    private fun row(list: RecyclerView, position: Int): View {
        // A RecyclerView binds its view holders only during layout, so the list is measured and
        // laid out at a size big enough for the rows the tests read.
        // findViewHolderForAdapterPosition returns null for a row outside that area, and the !!
        // then fails.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * With the default NO_ID, the view itself is the TextView; otherwise the child with id is
     * read.
     */
    private fun text(view: View, id: Int = View.NO_ID): String =
        ((if (id == View.NO_ID) view else view.findViewById<View>(id)) as TextView).text.toString()

    @Test
    fun helpHomeListsPopularsAndCategoriesFromTheServer() {
        // Renames the first seeded category before the screen loads, so the title shown proves it
        // came from the server.
        backend.store().`object`("help").getAsJsonArray("categories")[0].asJsonObject.addProperty("title", "Mi perfil")
        val activity = start(AyudaV2Activity::class.java)
        val populars = activity.findViewById<RecyclerView>(R.id.populars_recycler)
        val categories = activity.findViewById<RecyclerView>(R.id.categories_recycler)
        assertEquals(3, populars.adapter!!.itemCount)
        assertEquals("¿Cómo recupero mi contraseña?", text(row(populars, 0), R.id.popular_title))
        assertEquals(3, categories.adapter!!.itemCount)
        assertEquals("Mi perfil", text(row(categories, 0), R.id.category_title))
        assertEquals("Paquetes", text(row(categories, 2), R.id.category_title))
    }

    @Test
    fun helpHomeWithNoCategoriesShowsEmptyLists() {
        // Replaces the categories with an empty array; both lists must then show no rows.
        backend.store().`object`("help").add("categories", com.google.gson.JsonArray())
        val activity = start(AyudaV2Activity::class.java)
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.categories_recycler).adapter!!.itemCount)
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.populars_recycler).adapter!!.itemCount)
    }

    @Test
    fun helpHomeShowsTheServerErrorMessage() {
        // An unknown token makes the backend reply with its session error, which the screen shows
        // in a dialog.
        AppPreferences.setAuthToken("expired-token")
        start(AyudaV2Activity::class.java)
        assertEquals(
            "Tu sesión ha expirado, inicia sesión de nuevo",
            text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
        )
    }

    @Test
    fun categoryOpensItsQuestionsAndAQuestionOpensItsAnswer() {
        val home = start(AyudaV2Activity::class.java)
        row(home.findViewById(R.id.categories_recycler), 1).performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(AyudaItemsActivity::class.java.name, next.component!!.className)

        val items = start(AyudaItemsActivity::class.java, next)
        val list = items.findViewById<RecyclerView>(R.id.recycler_view)
        // Category 1 yields five rows whose item views are bare TextViews, so text reads them
        // without an id.
        assertEquals(5, list.adapter!!.itemCount)
        assertEquals("Recargas", text(row(list, 0)))
        assertEquals("Mi recarga no aparece", text(row(list, 2)))
        assertEquals("Tarjetas", text(row(list, 3)))
        row(list, 2).performClick()
        val answer = shadowOf(items).nextStartedActivity
        assertEquals(AyudaItemAnswer::class.java.name, answer.component!!.className)
        // The answer screen receives the question's title as the "title" extra.
        assertEquals("Mi recarga no aparece", answer.getStringExtra("title"))
    }

    @Test
    fun popularOpensItsAnswerWhoseChatButtonOpensTheChat() {
        val home = start(AyudaV2Activity::class.java)
        row(home.findViewById(R.id.populars_recycler), 1).performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(AyudaItemAnswer::class.java.name, next.component!!.className)

        val answer = start(AyudaItemAnswer::class.java, next)
        assertEquals("¿Cómo hago una recarga?", answer.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals(
            "Toca Recarga, elige el monto y paga con tarjeta o PayPal.",
            answer.findViewById<TextView>(R.id.description_text).text.toString()
        )
        answer.findViewById<View>(R.id.chat_button).performClick()
        // The chat button on the answer opens AyudaActivity.
        assertEquals(AyudaActivity::class.java.name, shadowOf(answer).nextStartedActivity.component!!.className)
    }

    @Test
    fun chatLoadsTheServerChatPage() {
        val chat = start(AyudaActivity::class.java)
        val url = backend.baseUrl() + "webview/chat"
        // The WebView must load the chat path under the backend's base URL. That URL, fetched over
        // HTTP, must serve the page.
        assertEquals(url, shadowOf(chat.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertTrue(URL(url).readText().contains("Chat de ayuda"))
    }
}
