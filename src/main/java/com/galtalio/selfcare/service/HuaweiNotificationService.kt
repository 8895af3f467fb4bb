/*
 * Receives push tokens and messages from the HMS push service. A non-empty new token is tagged
 * "hcm" and saved through PushNotifTokenManager. It is then sent to the backend by
 * registerFirebaseToken, which uses the user's auth token or, when there is none, the anonymous
 * token. An incoming message is announced on RxBus, its data payload is parsed into a PushNotif,
 * and showNotification posts a notification whose tap starts ReadNotificationService with the
 * message's tempId and link extras. Each message is also rebroadcast as an in-app intent.
 */
package com.galtalio.selfcare.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

import ea.JsonUtils

import hd.AppConfig
import hd.AppPreferences
import hd.DeviceIdProvider
import hd.DynaLinkBuilder
import hd.RxBus
import hd.FirebaseManager
import hd.PushNotifTokenManager

import io.reactivex.disposables.CompositeDisposable

import o9.FirebasePerfomanceManager

import sb.AppLogger

import tc.NotificationReceivedEvent
import tc.PushNotif

import uc.ApiClient

import vc.TokenResponse

import io.reactivex.schedulers.Schedulers

import com.galtalio.selfcare.R

import java.util.HashMap
import java.util.Random

class HuaweiNotificationService : HmsMessageService() {

    private val emptyText = ""
    /**
     * One instance is reused for every new token; its token and type are overwritten before it is
     * saved and uploaded.
     */
    private val pushNotifToken= AppConfig()

    private val tokenLiveData = MutableLiveData <AppConfig>()

    private val anonymousTokenStore = AppPreferences

    /**
     * Records each upload failure, whether it is thrown while the request is built or arrives
     * through the Rx chain.
     */
    var firebaseManager: FirebaseManager = FirebaseManager()

    /**
     * Holds the upload subscriptions; each accepted token adds one.
     */
    private val disposables = CompositeDisposable()

    private var dynaLinkBuilder: DynaLinkBuilder? = null

    companion object{
        private var requestCode = 1
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        AppLogger.log("onNewToken from Service --> ${token}")
        // An empty token is ignored, so nothing is saved or uploaded.
        if (!TextUtils.isEmpty(token)) {
            pushNotifToken.token = token
            pushNotifToken.type = "hcm"
            PushNotifTokenManager.getInstance().saveToken(pushNotifToken)

            // The token is saved before the upload starts, so it is kept locally even when the
            // request fails.
            refreshPushToken(pushNotifToken)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        AppLogger.log("NOTIFICATION RECIEVED HCM!!!")
        FirebasePerfomanceManager.logEvent("notif","NOTIFICATION RECIEVED HCM!!!")

        // Posted before any parsing, so listeners hear of every message, including one whose
        // payload cannot be read.
        RxBus.post(
            NotificationReceivedEvent()
        )

        var tempId = ""
        var title = ""
        var body = ""
        var appLink = ""

        // The data payload fills the notification; a notification payload's title stands in for
        // a missing one. With neither, the notification is still shown, with empty texts.
        if (remoteMessage.data.isNotEmpty()) {
            AppLogger.log("Data Payload: " + remoteMessage.data)
            val json = remoteMessage.data
            // The data map is converted with Gson into a PushNotif, whose title, temp_id, body and
            // app_link replace the empty defaults.
            val pushNotif = JsonUtils.fromJson(Gson(), json, PushNotif::class.java)

            title = pushNotif.title
            tempId = pushNotif.temp_id
            body = pushNotif.body
            appLink = pushNotif.app_link
        }

        remoteMessage.notification?.let {
            AppLogger.log("Data Payload title: " + it.title)
            if (title.isEmpty()) title = it.title
        }

        AppLogger.log("tempId -> " + tempId + " " + title + " " + body + " " + appLink)

        showNotification(title, body, tempId, appLink)

        // Rebroadcasts the message id and raw data under this action to this app's own receivers.
        val intent = Intent()
        intent.action = "com.huawei.codelabpush.action"
        intent.setPackage(packageName)
        intent.putExtra("method", "onMessageReceived")
        intent.putExtra(
            "msg",
            "onMessageReceived called, message id:" + remoteMessage.messageId + ", payload data:"
                    + remoteMessage.data
        )
        sendBroadcast(intent)
        // Only writes a log line; the message is not otherwise used.
        logProcessing(remoteMessage)
    }

    private fun refreshPushToken(tokenData: AppConfig) {
        AppLogger.log( "SplashActivity refresh sending token to server. token:\$token")
        registerFirebaseToken(tokenData)
    }

    private fun showNotification(title: String, body: String, tempId: String, appLink: String) {

        // Tapping the notification starts this service rather than an activity, carrying the
        // extras set below.
        val i = Intent(this, ReadNotificationService::class.java)

        dynaLinkBuilder = DynaLinkBuilder()

        // With no app link, only tempId and two false flags are sent. With one, both flags are
        // true, and the intent also carries a URL built by DynaLinkBuilder from the body text,
        // plus the raw app_link.
        if(TextUtils.isEmpty(appLink)) {
            i.putExtra("tempId", tempId)
            i.putExtra("isDynaLink", false)
            i.putExtra("isNative", false)
        } else {
            i.putExtra("tempId", tempId)
            i.putExtra("isDynaLink", true)
            i.putExtra("isNative", true)
            i.putExtra("dynaLinkUrl", dynaLinkBuilder!!.build(body))
            i.putExtra("app_link", appLink)
        }

        // A random request code from 0 to 999 keeps successive notifications from sharing one
        // PendingIntent, whose extras FLAG_UPDATE_CURRENT would otherwise replace with the newest
        // ones. Stating mutability is required when targeting Android 12 and later.
        val pi = PendingIntent.getService(
            this, Random().nextInt(1000),
            i, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Notification
        val channelId = getString(R.string.default_notification_channel_id)
        val channelName = getString(R.string.default_notification_channel_name)
        val soundUri = RingtoneManager
            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // The priority and sound set here apply before Android 8; from Android 8 on, the channel's
        // settings take their place.
        val mNotifyBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.appicon)
            .setContentTitle(title)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(body)
            )
            .setSound(soundUri)
            .setContentIntent(pi)

        // Notification manager instance
        val mNotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // From Android 8 a notification needs a registered channel. It is built with default
        // importance and raised to high before registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(
                channelId,
                channelName, importance
            )

            // Configure the notification channel.
            mChannel.lockscreenVisibility = NotificationCompat.VISIBILITY_PRIVATE
            mChannel.setShowBadge(false)
            mChannel.lightColor = Color.GREEN
            mChannel.enableLights(true)

            mChannel.enableVibration(true)
            mChannel.importance = NotificationManager.IMPORTANCE_HIGH

            mNotificationManager.createNotificationChannel(mChannel)
        }

        // The id is always 0, so each new notification replaces the one still shown from an
        // earlier message.
        var notificationId = 0

        mNotificationManager.notify(notificationId, mNotifyBuilder.build())
    }

    /**
     * Builds a request with the device id, token and type, and sends it through associatePushToken
     * with a Bearer header. The header uses the stored auth token when one exists, else the
     * anonymous token. The call runs on the io scheduler and is kept in disposables.
     */
    fun registerFirebaseToken(pushNotifTokenData: AppConfig) {

        try {
            val deviceId = DeviceIdProvider.getDeviceId()
            val authToken = HashMap<String, String>()
            if (AppPreferences.getAuthToken().isEmpty()) {
                authToken["Authorization"] = "Bearer " + anonymousTokenStore.getAnonymousToken()

            }else {
                authToken["Authorization"] = "Bearer " + AppPreferences.getAuthToken()

            }
            var tokenRequest = TokenResponse()

            // Logs only whether each token exists, never its value.
            AppLogger.log("AnonymousToken --> " + if (anonymousTokenStore.getAnonymousToken().isEmpty()) "" else "[redacted]")
            AppLogger.log("Auth token --> " + if (AppPreferences.getAuthToken().isEmpty()) "" else "[redacted]")

            tokenRequest.deviceId = deviceId
            tokenRequest.token = pushNotifTokenData.token
            tokenRequest.type = pushNotifTokenData.type

            disposables.add(
                ApiClient.getService()
                    .associatePushToken(authToken, tokenRequest)
                    .subscribeOn(Schedulers.io())
                    .onErrorComplete { error ->
                        AppLogger.logError(error, "registerFirebaseToken onError")
                        firebaseManager.recordException(error)
                        true
                    }.subscribe { response ->
                        AppLogger.log("Associate Success!")
                        AppLogger.log("PushNotifToken --> Token " + tokenRequest.token + " Type --> " + tokenRequest.type)
                    }
            )
        }
        catch (e: Exception) {
            AppLogger.logError(e, "registerFirebaseToken onError")
            firebaseManager.recordException(e)
        }
    }

    private fun logProcessing(message: RemoteMessage) {
        AppLogger.log("Processing now.")
    }
}
