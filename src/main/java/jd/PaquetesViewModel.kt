package jd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import tc.FavoriteBundle
import uc.ApiClient

/**
 * The bundle tabs of Recarga and Paquetes: the number being served, the bundles and offers the
 * server lists for it, and the check of the bundle picked. One instance per screen, shared with
 * PaquetesFragment and its tabs.
 */
class PaquetesViewModel : RequestViewModel() {
    private val phoneNumber = MutableLiveData<String>()
    private val message = MutableLiveData<String>()

    val bundleNameLiveData = MutableLiveData<String>()
    val bundleLiveData = MutableLiveData<String?>()
    val balanceLiveData = MutableLiveData<Boolean?>()
    /** The bundles of tab 0 and tab 1. */
    val bundles = listOf(MutableLiveData<List<FavoriteBundle>>(), MutableLiveData<List<FavoriteBundle>>())
    /** The server's answer code for the last bundle checked. */
    var responseCode: String? = null

    /** 0 while nothing is loading. */
    val state: Int get() = pending

    fun getPhoneNumberLiveData(): MutableLiveData<String> = phoneNumber
    fun getLoadingLiveData(): LiveData<Int> = pendingState
    fun getMessageLiveData(): LiveData<String> = message
    fun getLoadingCount(): Int = pending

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
        // Falls back to the stored number when the screen has not set one.
        val number = phoneNumber.value ?: hd.AppPreferences.getPhoneNumber()
        // Only a balance above zero counts; zero or less posts false.
        call(ApiClient.getService().getUserBalance(number)) { balanceLiveData.value = it.balance > 0 }
    }

    /**
     * Every failed call here that names no other handler, loadBundles included, ends up as this
     * message.
     */
    override fun onRequestFailed(text: String) {
        message.value = text
    }
}
