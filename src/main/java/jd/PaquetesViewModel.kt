package jd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import hd.ApiError
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import tc.FavoriteBundle
import uc.ApiClient

/**
 * The bundle tabs of Recarga and Paquetes: the number being served, the bundles and offers the
 * server lists for it, and the check of the bundle picked. One instance per screen, shared with
 * PaquetesFragment and its tabs.
 */
class PaquetesViewModel : ViewModel() {
    private val phoneNumber = MutableLiveData<String>()
    private val loading = MutableLiveData<Int?>()
    private val message = MutableLiveData<String>()
    private var count = 0
    private val disposables = CompositeDisposable()

    val bundleNameLiveData = MutableLiveData<String>()
    val bundleLiveData = MutableLiveData<String?>()
    val balanceLiveData = MutableLiveData<Boolean?>()
    /** The bundles of tab 0 and tab 1. */
    val bundles = listOf(MutableLiveData<List<FavoriteBundle>>(), MutableLiveData<List<FavoriteBundle>>())
    /** The server's answer code for the last bundle checked. */
    var responseCode: String? = null

    /** 0 while nothing is loading. */
    val state: Int get() = count

    fun getPhoneNumberLiveData(): MutableLiveData<String> = phoneNumber
    fun getLoadingLiveData(): LiveData<Int?> = loading
    fun getMessageLiveData(): LiveData<String> = message
    fun getLoadingCount(): Int = count

    /** Lists tab [tab] for [number]: top-up amounts or favourites (tab 0), offers (tab 1). */
    fun loadBundles(number: String, tab: Int, recarga: Boolean) =
        call(ApiClient.getService().getBundles(number, tab, recarga)) { bundles[tab].value = it }

    fun loadBundleDetails(bundleId: String) = call(ApiClient.getService().validateBundle(bundleId)) {
        responseCode = it.code
        bundleNameLiveData.value = it.bundleName
        bundleLiveData.value = it.bundleName
    }

    /** Whether the number has balance to pay [bundleId] straight away. */
    fun requestPayment(bundleId: String?, responseCode: String?) {
        val number = phoneNumber.value ?: hd.AppPreferences.getPhoneNumber()
        call(ApiClient.getService().getUserBalance(number)) { balanceLiveData.value = it.balance > 0 }
    }

    private fun <T : Any> call(single: Single<T>, onSuccess: (T) -> Unit) {
        changeCount(1)
        disposables.add(
            single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { changeCount(-1) }
                .subscribe(onSuccess) { message.value = ApiError().toMessage(it) }
        )
    }

    private fun changeCount(delta: Int) {
        count += delta
        loading.value = count
    }

    override fun onCleared() {
        disposables.clear()
    }
}
