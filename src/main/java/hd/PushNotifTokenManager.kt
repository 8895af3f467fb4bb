package hd

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Keeps the push token that the push service hands over and publishes it to the screens, which
 * send it to the server with the login and on each change.
 */
class PushNotifTokenManager private constructor() {

    private val appConfigLiveData = MutableLiveData<AppConfig>()

    /** Publishes the token already stored, if the push service has handed one over. */
    fun requestToken(activity: Activity) {
        val token = AppPreferences.getPushToken()
        if (token.isNotEmpty()) {
            appConfigLiveData.value = AppConfig().apply {
                this.token = token
                type = AppPreferences.getPushTokenType()
            }
        }
    }

    fun saveToken(config: AppConfig) {
        AppPreferences.setPushToken(config.token, config.type)
        appConfigLiveData.postValue(config)
    }

    fun getAppConfigLiveData(): LiveData<AppConfig> = appConfigLiveData

    companion object {
        private val instance = PushNotifTokenManager()

        @JvmStatic
        fun getInstance(): PushNotifTokenManager = instance
    }
}
