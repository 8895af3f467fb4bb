package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Huawei HMS Push Kit's HmsMessageService (not the real SDK, which only Huawei's own
 * repository serves). It only delivers what reaches the service (action
 * "com.huawei.push.action.MESSAGING_EVENT"): an intent with a "token" extra becomes
 * onNewToken(token), any other becomes onMessageReceived(new RemoteMessage(extras)).
 */
public abstract class HmsMessageService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("token")) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
