/*
 * Runs start-up through three kinds of request, all passing through the private call helper: the
 * version rules, the web addresses (three of which are stored in AppPreferences), and a login by
 * social token or by password. Each request raises loadingCount before it subscribes and lowers it
 * in doFinally, posting the new count to loadingState. A login that returns a token stores it and
 * posts true to proceedResult. A 4xx answer to a login posts false instead of a message, and every
 * other failure becomes errorMessage.
 */
package jd

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtalio.selfcare.network.response.AppVersion
import com.galtalio.selfcare.network.response.miscurls.MiscUrls
import hd.ApiError
import hd.AppPreferences
import hd.DeviceIdProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import uc.ApiClient

/**
 * Start-up: the server's version rules, the server's web addresses, and the silent login of a
 * remembered session (the server hands out a new token).
 */
class SplashViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    val appVersion = MutableLiveData<AppVersion>()
    val miscUrls = MutableLiveData<MiscUrls>()
    val proceedResult = MutableLiveData<Boolean>()
    val loadingState = MutableLiveData<Int>()
    val errorMessage = MutableLiveData<String>()

    /** Requests in flight. */
    var loadingCount = 0
        private set

    fun loadInitialData() = call(ApiClient.getService().getAppVersion()) { appVersion.value = it }

    /** Fetches the web addresses and keeps the legal, terms and invoice ones. */
    fun continueStartup() = call(ApiClient.getService().getMiscUrls()) { urls ->
        urls.data?.let {
            AppPreferences.setLegalUrl(it.legalesUrl)
            AppPreferences.setTermsAndConditionsUrl(it.termUrl)
            AppPreferences.setInvoiceUrl(it.invoiceUrl)
        }
        miscUrls.value = urls
    }

    fun loginWithSocial(token: String, user: String, type: String) {
        val api = ApiClient.getService().socialLogin(
            AppPreferences.getUserName(), user, token, type, null, AppPreferences.getPushToken(),
            AppPreferences.getPushTokenType(), DeviceIdProvider.getDeviceId(), null
        )
        // A 4xx answer goes to rejected and any other failure to errorMessage; a success hands the
        // response's token on to proceed.
        call(api, ::rejected) { proceed(it.token) }
    }

    fun loginWithPassword(user: String, password: String) {
        val api = ApiClient.getService().login(
            user, password, AppPreferences.getPushToken(), AppPreferences.getPushTokenType(),
            DeviceIdProvider.getDeviceId(), null
        )
        call(api, ::rejected) { proceed(it.access_token) }
    }

    private fun proceed(token: String?) {
        // A null or empty token is not stored, and proceedResult then reads false, the same as for
        // a rejected login.
        if (!token.isNullOrEmpty()) AppPreferences.setAuthToken(token)
        proceedResult.value = !token.isNullOrEmpty()
    }

    /** The server turned the login down: the session ends. */
    private fun rejected() {
        proceedResult.value = false
    }

    /**
     * onRejected comes before onOk so that the trailing lambda fills onOk. Without onRejected,
     * every failure, 4xx included, goes to errorMessage. For example, a 401 on loginWithPassword
     * calls rejected, while a 500 shows a message.
     */
    private fun <T : Any> call(single: Single<T>, onRejected: (() -> Unit)? = null, onOk: (T) -> Unit) {
        changeLoading(1)
        disposables.add(
            single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { changeLoading(-1) }
                .subscribe(onOk) { e ->
                    if (onRejected != null && e is HttpException && e.code() in 400..499) {
                        onRejected()
                    } else {
                        errorMessage.value = ApiError().toMessage(e)
                    }
                }
        )
    }

    /**
     * Each call adds 1 and its doFinally takes 1 away, so the count is the number of requests not
     * yet finished.
     */
    private fun changeLoading(delta: Int) {
        loadingCount += delta
        loadingState.value = loadingCount
    }

    override fun onCleared() = disposables.clear()
}
