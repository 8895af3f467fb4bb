/*
 * Backs step 2 of line linking, with LiveData for messages, the outcome and the enabled state of
 * the send and retry buttons.
 */
package jd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galtalio.selfcare.R
import hd.AppPreferences
import managers.ContextHolder
import uc.ApiClient

/**
 * Line linking, step 2: checks the PIN with the server (a right one links the line, which is then
 * kept in AppPreferences) and asks the server for a new PIN.
 */
class EnchufateStep2ViewModel : RequestViewModel() {
    private val messages = MutableLiveData<String>()
    private val success = MutableLiveData<Boolean>()
    /**
     * Both buttons start enabled, and each request turns its own button off when it starts.
     */
    private val sendEnabled = MutableLiveData(true)
    private val retryEnabled = MutableLiveData(true)

    fun progress(): LiveData<Int> = pendingState
    fun pendingCount(): Int = pending
    fun messages(): LiveData<String> = messages
    fun success(): LiveData<Boolean> = success
    fun sendEnabled(): LiveData<Boolean> = sendEnabled
    fun retryEnabled(): LiveData<Boolean> = retryEnabled

    fun submitCode(code: String, phone: String) {
        sendEnabled.value = false
        call(ApiClient.getService().verifyAssociateNumber(phone, code), {
            // The line is stored as linked only when the server accepts the PIN. A wrong PIN posts
            // the failure text and false.
            AppPreferences.setPhoneNumber(phone)
            AppPreferences.setPhoneLinked(true)
            success.value = true
        }, {
            messages.value = it
            success.value = false
        })
    }

    fun requestCode(phone: String) {
        retryEnabled.value = false
        call(ApiClient.getService().associateNewNumber(phone), {
            messages.value = ContextHolder.context.getString(R.string.link_code_sent)
            // Retry comes back on in both outcomes, so the user can ask again after a success or
            // an error.
            retryEnabled.value = true
        }, {
            messages.value = it
            retryEnabled.value = true
        })
    }
}
