package hd

import android.annotation.SuppressLint
import android.provider.Settings
import managers.ContextHolder

/** The device id sent with the push-token registration. */
object DeviceIdProvider {
    /**
     * An ANDROID_ID the system doesn't give becomes an empty string rather than null.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(): String =
        Settings.Secure.getString(ContextHolder.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
