package hd

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Gets the push token from the push service, keeps it and publishes it to the screens, which send
 * it to the server with the login and on each change.
 */
class PushNotifTokenManager private constructor() {

    private val appConfigLiveData = MutableLiveData<AppConfig>()

    /** Asks the push service for the device's token; when it comes, it is saved and published. */
    fun requestToken(activity: Activity) {
        // The listener is bound to the activity, so a token arriving after the activity stops is
        // dropped.
        FirebaseMessaging.getInstance().token.addOnSuccessListener(activity) { token ->
            saveToken(AppConfig().apply {
                this.token = token
                type = "fcm"
            })
        }
    }

    fun saveToken(config: AppConfig) {
        AppPreferences.setPushToken(config.token, config.type)
        // postValue lets this run off the main thread; quick successive posts may reach observers
        // only as the latest.
        appConfigLiveData.postValue(config)
    }

    fun getAppConfigLiveData(): LiveData<AppConfig> = appConfigLiveData

    companion object {
        /**
         * The private constructor plus this field keep a single manager, so every screen observes
         * the same LiveData.
         */
        private val instance = PushNotifTokenManager()

        @JvmStatic
        fun getInstance(): PushNotifTokenManager = instance
    }
}
