/*
 * Runs when a notification tap starts it and reads the temp id, link flags and app link from the
 * Intent. With no temp id it just stops. For a logged-in user, markAsRead calls the server off the
 * main thread and stops the service from its callbacks. Otherwise, native links are stored in
 * DynamicLinkHelper and announced with a NotificationReadEvent at once. Each path ends with
 * stopSelf for the start that triggered it.
 */
package com.galtalio.selfcare.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galtalio.selfcare.network.response.notification.MarkAsReadFromFCM;

import io.reactivex.disposables.Disposable;

import hd.AppPreferences;
import hd.DynamicLinkHelper;
import hd.RxBus;

import sb.AppLogger;

import tc.NotificationReadEvent;

import uc.ApiClient;

import vc.MarkAsReadRequest;

import io.reactivex.observers.DisposableMaybeObserver;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ReadNotificationService extends Service {

    /**
     * Holds only the most recent request; a second start before the first finishes overwrites it,
     * so cancelRequest can dispose only the latest.
     */
    Disposable subscription;

    public ReadNotificationService() {
    }

    /**
     * Marks the message as read on the server using the stored token. Whether or not that works, it
     * stores the link state, posts the read event only for native links, and ends this start.
     */
    private void markAsRead(final String temp_id,final boolean isDynaLink, String dynaLinkUrl,final boolean isNative,String appLink, final int startId) {
        MarkAsReadRequest request = new MarkAsReadRequest();
        request.setTempId(temp_id);
        subscription = ApiClient
                .INSTANCE
                .getService()
                .markAsRead("bearer " + AppPreferences.getToken(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableMaybeObserver<MarkAsReadFromFCM>() {
                    @Override
                    public void onSuccess(MarkAsReadFromFCM value) {
                        DynamicLinkHelper.setLinkFlag(isNative);
                        DynamicLinkHelper.setLink(appLink);
                        if(isNative) {
                            RxBus.post(new NotificationReadEvent());
                        }
                        // stopSelf(startId) stops the service only if no later start has arrived;
                        // with starts 1 and 2 both received, finishing start 1 leaves the service
                        // running for start 2.
                        stopSelf(startId);
                    }

                    @Override
                    public void onComplete() {
                        // A Maybe that completes without a value only stops the service; no link
                        // is stored and no event is posted.
                        stopSelf(startId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.logError(e, "callgetCountUnreadNotifApi onError");
                        // Passing null works because onSuccess never reads its argument.
                        onSuccess(null);
                    }


                });

    }

    public void cancelRequest() {
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String temp_id = "", dynaLinkUrl = "", appLink = "";
            boolean isDynaLink = false, isNative = false;
            temp_id = intent.getStringExtra("tempId");
            appLink = intent.getStringExtra("app_link");
            isDynaLink = intent.getBooleanExtra("isDynaLink", false);
            isNative = intent.getBooleanExtra("isNative", false);
            dynaLinkUrl = intent.getStringExtra("dynaLinkUrl");

            AppLogger.log("Service -> " +temp_id);
            AppLogger.log("applink readnotif -> " +appLink );

            if (temp_id != null) {
                AppLogger.log("Service -> " +temp_id + " " + isDynaLink + " " + dynaLinkUrl + " " + appLink + " " + isNative );
                if (AppPreferences.isLoggedIn()) {

                    markAsRead(temp_id, isDynaLink,dynaLinkUrl,isNative, appLink, startId);
                    return START_NOT_STICKY;
                } else {
                    if(isNative) {
                        DynamicLinkHelper.setLinkFlag(isNative);
                        DynamicLinkHelper.setLink(appLink);
                        RxBus.post(new NotificationReadEvent());
                    }
                }
            }
        }
        catch (NullPointerException e){
            // A null intent makes getStringExtra throw; catching it lets the method fall through
            // to stopSelf.
            AppLogger.log(e.getMessage());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Disposing the pending request keeps its callbacks from calling stopSelf or posting
        // events after the service is gone.
        cancelRequest();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        cancelRequest();
        return super.onUnbind(intent);
    }
}
