package viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtalio.selfcare.network.response.SwitchData
import hd.ApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import uc.ApiClient

/** Reads and switches the "chargeable data" setting of the user's line on the server. */
class DataViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private var pending = 0
    private val loading = MutableLiveData<Int>()
    private val message = MutableLiveData<String>()
    private val switchData = MutableLiveData<SwitchData>()

    fun getLoading(): LiveData<Int> = loading
    fun getLoadingCount(): Int = pending
    fun getMessage(): LiveData<String> = message
    fun getSwitchData(): LiveData<SwitchData> = switchData

    /** [action]: "GETDATA" reads the setting, "ENABLECHARGED" / "DISABLECHARGED" switch it. */
    fun sendAction(action: String) {
        changePending(1)
        disposables.add(
            ApiClient.getService().switchData(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { changePending(-1) }
                .subscribe({ switchData.value = it }, { message.value = ApiError().toMessage(it) })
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
