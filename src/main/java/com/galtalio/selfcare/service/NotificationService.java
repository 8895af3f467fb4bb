/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived posts a NotificationUpdateEvent, merges the data and notification payloads
 * into a title, body, temp id and app link, and hands them to showNotification. That method packs
 * them into an Intent for ReadNotificationService, so tapping the notification starts that
 * service. It also registers the channel on Android 8.0 and later before posting.
 */
package com.galtalio.selfcare.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galtalio.selfcare.R;

import hd.DynaLinkBuilder;
import hd.RxBus;

import java.util.Random;

import sb.AppLogger;

import tc.NotificationUpdateEvent;

public class NotificationService extends FirebaseMessagingService {

    private String lastTitle = "";
    private boolean hasPending = false;

    private DynaLinkBuilder linkBuilder;

    private void showNotification(String title, String body,String tempId, String linkUrl) {

            // tempId is always put, even when null, because ReadNotificationService treats a null
            // tempId as nothing to do.
            Intent i = new Intent(this, ReadNotificationService.class);
            linkBuilder = new DynaLinkBuilder();
            // An empty or null link makes the tap plain, with both flags false and no link extras;
            // any non-empty link sets both flags true and also passes a URL built from the body.
            if(TextUtils.isEmpty(linkUrl)){
                i.putExtra("tempId", tempId);
                i.putExtra("isDynaLink", false);
                i.putExtra("isNative", false);
            }
            else{
                i.putExtra("tempId", tempId);
                i.putExtra("isDynaLink", true);
                i.putExtra("isNative", true);
                i.putExtra("dynaLinkUrl", linkBuilder.build(body));
                i.putExtra("app_link", linkUrl);
            }

        // The random request code, from 0 to 999, keeps PendingIntents for different messages
        // apart; with FLAG_UPDATE_CURRENT, two messages drawing the same code, say 412, share one
        // PendingIntent and the later extras replace the earlier ones.
        int pushId = new Random().nextInt(1000);
        // FLAG_IMMUTABLE exists only from API 23, so older releases get FLAG_UPDATE_CURRENT alone.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getService(this, pushId, i, flags);

        String channelId = getString(R.string.default_notification_channel_id);
        String channelName = getString(R.string.default_notification_channel_name);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        // The body is shown only through the big-text style; no separate content text is set.
        bigStyle.bigText(body);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.appicon)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(bigStyle)
                .setSound(alarmSound)
                .setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android 8.0; this one's importance is raised from default
            // to high before it is registered.
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);

            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setShowBadge(false);
            channel.setLightColor(Color.GREEN);

            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        if (notificationManager != null) {
            // The fixed id 0 means each new message replaces the notification already shown
            // instead of adding another.
            notificationManager.notify(0, notificationBuilder.build());
        }

    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLogger.log("NOTIFICATION RECIEVED FCM!!!");
        RxBus.post(new NotificationUpdateEvent());
        // These start empty, but once the data map is non-empty any missing key turns its value
        // into null, since Map.get returns null for an absent key.
        String title = "", body = "", temp_id="", app_link="";


        if (remoteMessage.getData().size() > 0) {
            AppLogger.log("Data Payload: " + remoteMessage.getData().toString());

            title = remoteMessage.getData().get("title");
            temp_id = remoteMessage.getData().get("temp_id");
            body = remoteMessage.getData().get("body");
            app_link = remoteMessage.getData().get("app_link");

        }

        // When a notification payload is present, its body overrides the body from the data
        // payload, and its title stands in for a missing data title.
        if (remoteMessage.getNotification() != null) {
            AppLogger.log("Data Payload title: " + remoteMessage.getNotification().getTitle());
            if (TextUtils.isEmpty(title)) title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }

        AppLogger.log("tempId -> " + temp_id + " " +title + " " +body + " " +app_link);
        showNotification(title, body, temp_id, app_link);

    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppLogger.log("new firebase token received");



    }


}
