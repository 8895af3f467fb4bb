package hd

import android.app.Application
import android.os.Bundle
import sb.AppLogger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Analytics and crash reporting. Firebase can't be had here, so events, screens and exceptions go
 * to the app log.
 */
@Singleton
class FirebaseManager @Inject constructor() {

    /**
     * With no params, the event is logged with an empty suffix.
     */
    fun logEvent(name: String, params: Bundle? = null) = AppLogger.info("event $name ${params ?: ""}")

    fun logScreen(name: String) = AppLogger.info("screen $name")

    fun recordException(t: Throwable) = AppLogger.logError(t, "recorded exception")

    companion object {
        // This only logs the package name; nothing else is set up.
        @JvmStatic
        fun initialize(app: Application) = AppLogger.info("analytics ready for ${app.packageName}")
    }
}
