package jd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtalio.selfcare.R
import hd.ApiError
import hd.AppPreferences
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import managers.ContextHolder
import uc.ApiClient

/**
 * Line linking, step 2: checks the PIN with the server (a right one links the line, which is then
 * kept in AppPreferences) and asks the server for a new PIN.
 */
class EnchufateStep2ViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private var pending = 0
    private val progress = MutableLiveData<Int>()
    private val messages = MutableLiveData<String>()
    private val success = MutableLiveData<Boolean>()
    private val sendEnabled = MutableLiveData(true)
    private val retryEnabled = MutableLiveData(true)

    fun progress(): LiveData<Int> = progress
    fun pendingCount(): Int = pending
    fun messages(): LiveData<String> = messages
    fun success(): LiveData<Boolean> = success
    fun sendEnabled(): LiveData<Boolean> = sendEnabled
    fun retryEnabled(): LiveData<Boolean> = retryEnabled

    fun submitCode(code: String, phone: String) {
        sendEnabled.value = false
        call(ApiClient.getService().verifyAssociateNumber(phone, code), {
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
            retryEnabled.value = true
        }, {
            messages.value = it
            retryEnabled.value = true
        })
    }

    private fun <T : Any> call(request: Single<T>, onSuccess: (T) -> Unit, onError: (String) -> Unit) {
        changePending(1)
        disposables.add(
            request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { changePending(-1) }
                .subscribe(onSuccess) { onError(ApiError().toMessage(it)) }
        )
    }

    private fun changePending(delta: Int) {
        pending += delta
        progress.value = pending
    }

    override fun onCleared() {
        disposables.clear()
    }
}
