package jd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtalio.selfcare.network.response.datatransfer.DataTransferResponse
import hd.ApiError
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import uc.ApiClient

/** The data (MB) of the user's line and its transfer to another number. */
class DataTransferViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private var pending = 0
    private var subscriberId = 0L
    private val loading = MutableLiveData<Int?>()
    private val error = MutableLiveData<String>()
    private val total = MutableLiveData<Int>()
    private val transfer = MutableLiveData<DataTransferResponse>()

    fun loadingState(): LiveData<Int?> = loading
    fun errorMessage(): LiveData<String> = error
    fun totalData(): LiveData<Int> = total
    fun transferResult(): LiveData<DataTransferResponse> = transfer
    fun pendingRequests(): Int = pending
    fun subscriberId(): Long = subscriberId

    /** Loads the line's MB (megas_totales) and its subscriber id, which a transfer needs. */
    fun fetchTotalData(phone: String) {
        call(ApiClient.getService().getTotalData(phone)) { total.value = it.data?.megas_totales?.toInt() ?: 0 }
        call(ApiClient.getService().getSubscriberId(phone)) { subscriberId = it.subscriberId }
    }

    fun transferData(subscriberId: Long, origin: String, destination: String, amount: Int) {
        call(ApiClient.getService().transferData(subscriberId, origin, destination, amount)) { transfer.value = it }
    }

    private fun <T : Any> call(request: Single<T>, onResult: (T) -> Unit) {
        changePending(1)
        disposables.add(
            request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { changePending(-1) }
                .subscribe({ onResult(it) }, { error.value = ApiError().toMessage(it) })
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
