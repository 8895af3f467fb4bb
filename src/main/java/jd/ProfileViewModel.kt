package jd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtalio.selfcare.network.response.userDetails.UserGetResponse
import hd.ApiError
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import uc.ApiClient

/**
 * The profile screen's user details and balance. A failed details load is a message (dialog); a
 * failed balance load only a toast, since the rest of the profile still shows.
 */
class ProfileViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private var pending = 0
    private var phone = ""
    private val loading = MutableLiveData<Int>()
    private val message = MutableLiveData<String>()
    private val toast = MutableLiveData<String?>()
    private val user = MutableLiveData<UserGetResponse>()
    private val balance = MutableLiveData<Double?>()

    fun getLoadingLiveData(): LiveData<Int> = loading
    fun getMessageLiveData(): LiveData<String> = message
    fun getToastLiveData(): LiveData<String?> = toast
    fun getUserLiveData(): LiveData<UserGetResponse> = user
    fun getBalanceLiveData(): LiveData<Double?> = balance

    /** Loads the user and the balance of the line [phone]. */
    fun loadUser(phone: String) {
        this.phone = phone
        refresh()
    }

    fun refresh() {
        call(ApiClient.getService().getUserDetails(), { user.value = it }, { message.value = it })
        call(ApiClient.getService().getMiSaldo(phone), { balance.value = it.balance?.total }, { toast.value = it })
    }

    private fun <T : Any> call(single: Single<T>, onOk: (T) -> Unit, onFail: (String) -> Unit) {
        changePending(1)
        disposables.add(
            single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { changePending(-1) }
                .subscribe(onOk) { onFail(ApiError().toMessage(it)) }
        )
    }

    private fun changePending(delta: Int) {
        pending += delta
        loading.value = pending
    }

    override fun onCleared() {
        disposables.clear()
    }
}
