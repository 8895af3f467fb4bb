/*
 * Exercises the push services directly with Robolectric.buildService. A message intent goes into
 * NotificationService or HuaweiNotificationService, which posts a notification whose tap
 * PendingIntent targets ReadNotificationService. That service is then started with a tap intent to
 * check the store, DynamicLinkHelper and RxBus. shownNotification takes the notification posted
 * under id 0 from the shadow NotificationManager, and tapIntent unwraps its content PendingIntent.
 * The HMS tests call onStartCommand by hand on one service instance, so token registration and
 * message display run on the same object.
 */
package com.galtalio.selfcare.link

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.galtalio.selfcare.service.HuaweiNotificationService
import com.galtalio.selfcare.service.NotificationService
import com.galtalio.selfcare.service.ReadNotificationService
import com.galtalio.selfcare.testutil.BackendTest
import hd.AppPreferences
import hd.DynamicLinkHelper
import hd.RxBus
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tc.NotificationReadEvent

/** Push messages (FCM and HMS), their tap (ReadNotificationService) and the HMS token registration. */
@RunWith(RobolectricTestRunner::class)
class PushServicesTest : BackendTest() {

    /**
     * getNotification returns null when nothing was posted under id 0; callers then fail on
     * n.extras.
     */
    private fun shownNotification(): Notification =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).getNotification(0)

    /** The intent the notification's tap starts, after checking it goes to ReadNotificationService. */
    private fun tapIntent(n: Notification): Intent =
        shadowOf(n.contentIntent).savedIntent.also { assertEquals(ReadNotificationService::class.java.name, it.component!!.className) }

    @Test
    fun anFcmMessageShowsANotificationWhoseTapCarriesItsData() {
        // The extras stand for an FCM data message. The tap intent is expected to carry temp_id as
        // tempId and to add isNative.
        val message = Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "Tu paquete vence pronto")
            .putExtra("temp_id", "tmp-1001").putExtra("body", "Vence en 3 días").putExtra("app_link", "paquetes")
        // create() followed by startCommand delivers the intent through onStartCommand, the path a
        // started service takes.
        Robolectric.buildService(NotificationService::class.java, message).create().startCommand(0, 1)
        val n = shownNotification()
        assertEquals("Tu paquete vence pronto", n.extras.getString(Notification.EXTRA_TITLE))
        val tap = tapIntent(n)
        assertEquals("tmp-1001", tap.getStringExtra("tempId"))
        assertEquals("paquetes", tap.getStringExtra("app_link"))
        assertTrue(tap.getBooleanExtra("isNative", false))
    }

    @Test
    fun aTapMarksTheMessageReadOnTheServerAndHandsTheLinkOver() {
        loginAs("ana@example.com")
        // The RxBus subscriber is attached before the service starts, so a NotificationReadEvent
        // emitted during startCommand is captured.
        val events = RxBus.events().test()
        val tap = Intent().putExtra("tempId", "tmp-1001").putExtra("app_link", "paquetes")
            .putExtra("isDynaLink", true).putExtra("isNative", true)
        Robolectric.buildService(ReadNotificationService::class.java, tap).create().startCommand(0, 1)
        // One start with this tempId is expected to set read to true on the store's matching
        // notification.
        assertTrue(backend.store().find("notifications", "temp_id", "tmp-1001").get("read").asBoolean)
        assertEquals("paquetes", DynamicLinkHelper.getLink())
        assertTrue(events.values().any { it is NotificationReadEvent })
        // The link is cleared so it does not carry into later tests.
        DynamicLinkHelper.clearLink()
    }

    @Test
    fun hmsShowsAMessageAndAssociatesANewTokenWithTheAnonymousToken() {
        // The anonymous token is set before the service is created so the new HMS token is
        // registered against it. The test does not sign in, and the entry is expected to have no
        // user_id.
        AppPreferences.setAnonymousToken("anon-device-1")
        val service = Robolectric.buildService(HuaweiNotificationService::class.java).create().get()
        // An Intent with a token extra is handled as a new token; one with a data extra, further
        // down, as a message.
        service.onStartCommand(Intent().putExtra("token", "hms-token-1"), 0, 1)
        val entry = backend.store().find("push_tokens", "token", "hms-token-1")
        // The stored type for an HMS token is hcm.
        assertEquals("hcm", entry.get("type").asString)
        assertFalse(entry.has("user_id"))

        // app_link is empty here; only the title and tempId of the resulting notification are
        // checked.
        val data = """{"title":"Recarga exitosa","temp_id":"tmp-1002","body":"Recibimos tu recarga.","app_link":""}"""
        service.onStartCommand(Intent().putExtra("data", data), 0, 2)
        val n = shownNotification()
        assertEquals("Recarga exitosa", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("tmp-1002", tapIntent(n).getStringExtra("tempId"))
        // The message is handed on to this app's receivers only.
        val app = RuntimeEnvironment.getApplication()
        // last picks the most recent broadcast with this action. An intent with its package set is
        // delivered only to components in that package.
        val handedOn = shadowOf(app).broadcastIntents.last { it.action == "com.huawei.codelabpush.action" }
        assertEquals(app.packageName, handedOn.`package`)
    }

    @Test
    fun aRefusedHmsTokenIsRecordedWithoutCrashing() {
        // The global RxJava handler collects errors that reach no subscriber. An empty list shows
        // the refused call was handled inside the stream.
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors += it }
        // The expired auth token is expected to make the server refuse the registration, so no
        // entry for hms-token-2 is stored.
        AppPreferences.setAuthToken("expired-token")
        Robolectric.buildService(HuaweiNotificationService::class.java).create().get()
            .onStartCommand(Intent().putExtra("token", "hms-token-2"), 0, 1)
        assertNull(backend.store().find("push_tokens", "token", "hms-token-2"))
        assertEquals(emptyList<Throwable>(), errors)
    }
}
