package com.galtalio.selfcare

import android.os.Bundle
import client.ClientSdk

import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.newrelic.agent.android.NewRelic
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

import dagger.android.AndroidInjector
import dagger.android.DaggerApplication

import di.DaggerAppComponent

import hd.AppPreferences
import managers.ContextHolder
import hd.FirebaseManager

import timber.log.Timber

class VMMApplication : DaggerApplication() {

    override fun onCreate() {
        super.onCreate()
        app = this
        AppPreferences.init(this)
        ContextHolder.setup(this)
        Logger.addLogAdapter(AndroidLogAdapter())
        FirebaseManager.initialize(this)
        // The SDK's own start-up provider is not run everywhere (not under Robolectric).
        @Suppress("DEPRECATION") FacebookSdk.sdkInitialize(this)
        AppEventsLogger.activateApp(this)
        try {
            // Calling newLogger with !! turns a null result into the NullPointerException caught
            // below, so fbEventsLogger stays uninitialized and any later read of it throws.
            fbEventsLogger = AppEventsLogger.newLogger(this)!!
        } catch (e: NullPointerException) {
            Logger.e(
                "VMMApplication FBEvents Logger NullPointerException"
            )
        }
        NewRelic.withApplicationToken("YOUR_NEW_RELIC_APP_TOKEN").start(this)
        ClientSdk.getInstance().init(
            this,
            "YOUR_CLIENT_ID",
            "YOUR_ACCESS_TOKEN",
            "YOUR_CLIENT_SECRET"
        )

        // start is called only after init has been given the context and credentials.
        ClientSdk.getInstance().start()
        val config = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(true)
            .methodCount(1)
            .methodOffset(5)
            .tag("-")
            .build()
        // This adapter replaces the plain one from earlier in onCreate, so each Logger call is
        // printed once.
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter(config))

        // Planted last, so every logger adapter exists before the first Timber call.
        Timber.plant(CrashReportingTree())
        Timber.d("onCreate: Inside Application!")
    }

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        return DaggerAppComponent.builder()
            .application(this)
            .build()
    }

    /** Sends a screen view to the app-events log. */
    fun trackScreen(name: String, params: Bundle) = fbEventsLogger.logEvent(name, params)

    /** Sends an event to the app-events log. */
    fun logEvent(name: String, params: Bundle) = fbEventsLogger.logEvent(name, params)

    // Forwards Timber output to the pretty logger, prefixing the tag with "-"
    private class CrashReportingTree : Timber.Tree() {
        /**
         * A null tag is interpolated as text, giving "-null".
         */
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            Logger.log(priority, "-$tag", message, t)
        }
    }

    companion object {

        lateinit var fbEventsLogger: AppEventsLogger

        private lateinit var app: VMMApplication

        @JvmStatic
        fun instance(): VMMApplication = app

    }

}
