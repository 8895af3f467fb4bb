package jd

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import hd.ApiError
import hd.AppConfig
import hd.AppPreferences
import hd.DeviceIdProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import sb.AppLogger
import tc.MenuItemModel
import uc.ApiClient
import vc.TokenResponse

/** The home shell: the side menu's items, the signed-in user and avatar, and the push token. */
class MainViewModel : ViewModel() {

    val disposables = CompositeDisposable()
    /**
     * The screen fills this list; refreshData enables every item once the server returns the user.
     */
    val menuItems: MutableList<MenuItemModel> = mutableListOf()

    val loadingLiveData = MutableLiveData<Int>()
    val messageLiveData = MutableLiveData<String>()
    val avatarUrlLiveData = MutableLiveData<String>()

    /** Requests in flight. */
    var loadingCount = 0
        private set

    /** Forgets the signed-in user's name, email and line. */
    fun clearUserData() {
        AppPreferences.setUserName(null)
        AppPreferences.setEmail(null)
        AppPreferences.setPhoneNumber("")
        AppPreferences.setPhoneLinked(false)
    }

    /**
     * Reloads the user from the server: name, email, the linked line and the avatar. A user the
     * server knows may use the whole side menu.
     */
    fun refreshData() {
        // Counted before subscribing, so observers see loading straight away.
        changeLoading(1)
        disposables.add(
            ApiClient.getService().getUserDetails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { changeLoading(-1) }
                .subscribe({ res ->
                    AppPreferences.setUserName(res.user?.name)
                    AppPreferences.setEmail(res.user?.email)
                    AppPreferences.setPhoneNumber(res.phone?.phoneNumber.orEmpty())
                    // A line counts as linked exactly when the server returns a phone number.
                    AppPreferences.setPhoneLinked(res.phone?.phoneNumber != null)
                    for (item in menuItems) item.enabled = true
                    avatarUrlLiveData.value = res.user?.avatar.orEmpty()
                }, { messageLiveData.value = ApiError().toMessage(it) })
        )
    }

    /** Registers the device's push token on the server, for the user or the anonymous session. */
    fun onAppConfigChanged(config: AppConfig) {
        // With no signed-in user the auth token is empty, so the anonymous session's token is
        // used.
        val token = AppPreferences.getAuthToken().ifEmpty { AppPreferences.getAnonymousToken() }
        val body = TokenResponse().apply {
            deviceId = DeviceIdProvider.getDeviceId()
            this.token = config.token
            type = config.type
        }
        // Failures are only logged; nothing here sends the token again.
        disposables.add(
            ApiClient.getService().associatePushToken(mapOf("Authorization" to "Bearer $token"), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ AppLogger.log("push token registered") }, { AppLogger.logError(it, "push token") })
        )
    }

    private fun changeLoading(delta: Int) {
        loadingCount += delta
        loadingLiveData.value = loadingCount
    }

    /**
     * Clearing disposes requests still running; their doFinally then lowers loadingCount.
     */
    override fun onCleared() = disposables.clear()
}
