/*
 * Runs the app's launch path and home screen under Robolectric against the fresh seeded backend
 * that BackendTest starts before each test. Most tests start the launcher (splash) screen and open
 * the activity it continues to, which is MainActivity. They then drive the bottom tabs, the side
 * menu or incoming links, and compare what is shown with the seeded data. Preferences such as the
 * session from loginAs must be set before the launch, because splash and MainActivity read them at
 * start. The helpers let the looper settle after each action, so fragment transactions and dialogs
 * exist before anything is checked.
 */
package com.galtalio.selfcare.start

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.AyudaActivity
import com.galtalio.selfcare.activities.BelrarexApiTriggerActivity
import com.galtalio.selfcare.activities.LoginActivity
import com.galtalio.selfcare.activities.MainActivity
import com.galtalio.selfcare.activities.TarjetasActivity
import com.galtalio.selfcare.start.StartSupport.launch
import com.galtalio.selfcare.start.StartSupport.open
import com.galtalio.selfcare.start.StartSupport.settle
import com.galtalio.selfcare.start.StartSupport.texts
import com.galtalio.selfcare.testutil.BackendTest
import com.google.android.material.bottomnavigation.BottomNavigationView
import hd.AppPreferences
import hd.DynamicLinkHelper
import hd.RxBus
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import rc.BeneficiosFragment
import rc.HomeFragment
import rc.MiLineaFragment
import rc.MisBeneficiosFragment
import rc.NotificationCenterFragment
import java.net.URL

/** Start-up (splash) and the home shell (tabs, side menu, notification centre, links). */
@RunWith(RobolectricTestRunner::class)
class StartAndHomeTest : BackendTest() {

    /**
     * JUnit runs the superclass's startBackend first and then this, so every test starts with no
     * link pending in DynamicLinkHelper.
     */
    @Before
    fun noPendingLink() = DynamicLinkHelper.clearLink()

    /**
     * The !! fails the test if splash started nothing, and the generic open casts the activity it
     * builds to MainActivity.
     */
    private fun main(): MainActivity = open(launch()!!)

    /**
     * This is the fragment now in the content_fl container, and the !! fails when none is
     * attached.
     */
    private fun shown(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.content_fl)!!

    private fun tab(main: MainActivity, id: Int) {
        // Setting selectedItemId runs the same selection listener as a tap.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = id
        // Settling runs the fragment transaction or dialog that the listener queued, so shown()
        // and dialogMessage() see the result.
        settle()
    }

    /**
     * This is the most recently created dialog, whichever code showed it.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * android.R.id.message is the view that holds an AlertDialog's message text.
     */
    private fun dialogMessage() = dialog().findViewById<TextView>(android.R.id.message).text.toString()

    private fun menuRow(main: MainActivity, position: Int): View {
        val list = main.findViewById<RecyclerView>(R.id.menu_rv)
        // The RecyclerView binds rows only after measure and layout, and
        // findViewHolderForAdapterPosition returns null for unbound rows. The 600x2000 box must be
        // tall enough for the highest position asked for, which is 9.
        list.measure(0, 0)
        list.layout(0, 0, 600, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun launcherStartReachesHomeAndKeepsTheServerUrls() {
        val main = main()
        // The manifest's application ran its onCreate, and its injector filled the screen's fields.
        assertTrue(org.robolectric.RuntimeEnvironment.getApplication() is com.galtalio.selfcare.VMMApplication)
        assertTrue(main.firebaseManager is hd.FirebaseManager && main.pushNotifTokenManager === hd.PushNotifTokenManager.getInstance())
        assertTrue(shown(main) is HomeFragment)
        // The legal address is built from the backend's base URL, so it came from the server at
        // start and was not built into the app.
        assertEquals(backend.baseUrl() + "webview/legal", AppPreferences.getLegalUrl())
        // texts() reports image content descriptions in brackets, so this is an image labelled
        // "Hazte cliente".
        assertTrue(texts(main.window.decorView).contains("[Hazte cliente]"))
    }

    @Test
    fun launcherStartRegistersThisDevicesPushToken() {
        main()
        val token = AppPreferences.getPushToken()
        // find returns null when no row in push_tokens has this token, and the !! then fails the
        // test.
        assertEquals("fcm", backend.store().find("push_tokens", "token", token)!!.get("type").asString)
    }

    @Test
    fun tooOldVersionAsksToUpdate() {
        // The reported minimum is made higher than the running build, which the test expects to
        // make splash stop at a dialog.
        backend.store().`object`("app_version").addProperty("min_android_version", "189")
        val splash = StartSupport.startLauncher()
        // Nothing is started while the update dialog is open.
        assertNull(shadowOf(splash).nextStartedActivity)
        assertEquals("Esta versión de la app ya no es compatible. Actualízala para continuar.", dialogMessage())
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        // Robolectric's nextStartedActivity removes the intent it returns, so this reads the
        // activity started by the button press.
        assertEquals("play.google.com", shadowOf(splash).nextStartedActivity.data!!.host)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun rememberedUserIsLoggedInAgain() {
        loginAs("ana@example.com")
        // An empty current password together with a stored one is the state the test expects
        // splash to log in from again.
        AppPreferences.setPassword("")
        AppPreferences.setStoredPassword("Secreta123")
        assertEquals(MainActivity::class.java.name, launch()!!.component!!.className)
        val token = AppPreferences.getAuthToken()
        // The new token must differ from the seeded one, which shows that a fresh login happened.
        assertTrue(token != "tok-ana-1" && AppPreferences.isLoggedIn())
        assertEquals(1, backend.store().token(token).get("user_id").asInt)
    }

    @Test
    fun turnedDownLoginContinuesSignedOut() {
        loginAs("ana@example.com")
        // This password differs from the backend's copy, so the login is refused, but splash still
        // moves on to MainActivity.
        AppPreferences.setPassword("cambiada")
        assertEquals(MainActivity::class.java.name, launch()!!.component!!.className)
        assertFalse(AppPreferences.isLoggedIn())
    }

    @Test
    fun tabsForASignedOutUser() {
        val main = main()
        tab(main, R.id.mis_beneficios)
        assertTrue(shown(main) is BeneficiosFragment)
        assertTrue(texts(shown(main).requireView()).containsAll(listOf("2x1 en cines", "15% en restaurantes")))
        tab(main, R.id.mi_linea_menu)
        // A signed-out user gets a dialog on this tab instead of the fragment.
        assertEquals("Inicia sesión o regístrate para ver esta sección.", dialogMessage())
    }

    @Test
    fun tabsForASignedInUserWithoutALine() {
        // The line is detached from user_id 2, so loginAs finds no line and stores no phone number
        // for luis.
        backend.store().find("lines", "user_id", 2).remove("user_id")
        loginAs("luis@example.com")
        val main = main()
        tab(main, R.id.mis_beneficios)
        assertTrue(shown(main) is BeneficiosFragment)
        tab(main, R.id.mi_linea_menu)
        assertEquals("Registra tu número para ver esta sección.", dialogMessage())
    }

    @Test
    fun tabsForAUserWithALinkedLine() {
        loginAs("ana@example.com")
        val main = main()
        tab(main, R.id.mi_linea_menu)
        assertTrue(shown(main) is MiLineaFragment)
        assertTrue(texts(shown(main).requireView()).containsAll(listOf("5512345678", "$150.00 MXN")))
        tab(main, R.id.mis_beneficios)
        assertTrue(shown(main) is MisBeneficiosFragment)
        assertTrue(texts(shown(main).requireView()).containsAll(listOf("Café gratis", "Código: CAFE-ANA-01")))
    }

    @Test
    fun tappingARewardOpensTheRewardsPageWithItsLink() {
        loginAs("ana@example.com")
        // The WebView system feature is reported as present before the page that hosts a WebView
        // is opened.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature("android.software.webview", true)
        val main = main()
        tab(main, R.id.mis_beneficios)
        // The first row in list_home_rows is the seeded reward whose link is
        // webview/benefits/cafe.
        shown(main).requireView().findViewById<LinearLayout>(R.id.list_home_rows).getChildAt(0).performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(BelrarexApiTriggerActivity::class.java.name, page.component!!.className)
        val url = backend.baseUrl() + "webview/benefits/cafe"
        assertEquals(url, page.getStringExtra("url"))
        // The started page is opened, and its WebView must have loaded the same address it
        // received as an extra.
        assertEquals(url, shadowOf(open<Activity>(page).findViewById<WebView>(R.id.belrarex_web_view)).lastLoadedUrl)
        // The page is then fetched straight from the backend to check that it serves that reward.
        assertTrue(URL(url).readText().contains("Café gratis"))
    }

    @Test
    fun sideMenuOpensItsScreenAndSalirSignsOut() {
        loginAs("ana@example.com")
        val main = main()
        // Row 1 opens the cards screen.
        menuRow(main, 1).performClick()
        assertEquals(TarjetasActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Row 9 signs out and returns the shell to HomeFragment.
        menuRow(main, 9).performClick()
        settle()
        assertFalse(AppPreferences.isLoggedIn())
        assertTrue(shown(main) is HomeFragment)
        // After signing out, row 1 is disabled.
        assertFalse(menuRow(main, 1).isEnabled)
        // The server's addresses outlive the session: INFORMACION LEGAL still opens its page.
        menuRow(main, 8).performClick()
        // The legal page is passed as the intent's data, not as an extra.
        val legal = shadowOf(main).nextStartedActivity.dataString!!
        assertEquals(backend.baseUrl() + "webview/legal", legal)
        assertTrue(URL(legal).readText().contains("Información legal"))
    }

    @Test
    fun notificationCenterListsTheUsersNotifications() {
        loginAs("ana@example.com")
        val main = main()
        // Row 6 switches the content area to the notification centre.
        menuRow(main, 6).performClick()
        settle()
        assertTrue(shown(main) is NotificationCenterFragment)
        val shownTexts = texts(shown(main).requireView())
        // The date appears as dd/MM/yyyy HH:mm, here 02/05/2024 09:00.
        assertTrue(shownTexts.containsAll(listOf("Tu paquete vence pronto", "Recarga exitosa", "02/05/2024 09:00")))
        // "Bienvenido" is seeded text that must not appear in this user's list.
        assertFalse(shownTexts.contains("Bienvenido"))
    }

    @Test
    fun pendingLinkActionOpensItsScreen() {
        // The link parameter points at /saldo, and because nobody is signed in, MainActivity sends
        // the user to LoginActivity.
        val main: MainActivity = open(launch(Uri.parse("https://carrier.example/l?link=https://carrier.example/saldo"))!!)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun helpLinkOpensHelpOnce() {
        val app = RuntimeEnvironment.getApplication()
        // The link goes straight to MainActivity, bypassing splash.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://carrier.example/ayuda"), app, MainActivity::class.java)
        val screen = Robolectric.buildActivity(MainActivity::class.java, link).setup()
        settle()
        assertEquals(AyudaActivity::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
        // Back from help, home stays.
        screen.pause().resume()
        settle()
        // The null here shows that the link was handled once and not again on resume.
        assertNull(shadowOf(screen.get()).nextStartedActivity)
    }

    @Test
    fun aTurnedHomeScreenStopsListeningForLinks() {
        val listening = mutableListOf<Disposable>()
        // The hook records every observer that subscribes to RxBus.events(). RxJavaPlugins.reset()
        // in stopBackend removes it afterwards.
        RxJavaPlugins.setOnObservableSubscribe { source, observer ->
            if (source === RxBus.events()) listening += observer as Disposable
            observer
        }
        // recreate destroys the first MainActivity and builds a new one.
        Robolectric.buildActivity(MainActivity::class.java).setup().recreate()
        // Exactly one live subscription means the destroyed instance disposed of its own.
        assertEquals(1, listening.count { !it.isDisposed })
    }
}
