package jd

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtalio.selfcare.network.response.recurringlistresponse.RecurringResponse
import hd.ApiError
import hd.AppPreferences
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import uc.ApiClient

/** The user's recurring purchases and their cancellation. */
class RecurringViewModel : ViewModel() {
    val disposables = CompositeDisposable()
    var loadingCount = 0
        private set
    val loadingState = MutableLiveData<Int>()
    val errorMessage = MutableLiveData<String>()
    val emptyState = MutableLiveData<Boolean>()
    /** The line whose recurrences are listed; a delete names it. */
    val selectedNameState = MutableLiveData<String?>()
    val deleteEvent = MutableLiveData<Int>()
    val items: MutableList<RecurringResponse> = mutableListOf()

    fun loadRecurring() {
        selectedNameState.value = AppPreferences.getPhoneNumber()
        call(ApiClient.getService().getRecurringList()) {
            items.clear()
            it.recurringResponseList?.let { list -> items.addAll(list) }
            emptyState.value = items.isEmpty()
        }
    }

    /** Cancels the recurrence at [pos]; once the server agrees it leaves [items] and deleteEvent reports it. */
    fun deleteRecurring(pos: Int, name: String?) {
        call(ApiClient.getService().deleteRecurring(items[pos].idRecurrencia, name)) {
            if (it.code == "success") {
                items.removeAt(pos)
                deleteEvent.value = pos
            } else {
                errorMessage.value = it.message
            }
        }
    }

    private fun <T : Any> call(request: Single<T>, onResult: (T) -> Unit) {
        changeLoading(1)
        disposables.add(
            request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { changeLoading(-1) }
                .subscribe({ onResult(it) }, { errorMessage.value = ApiError().toMessage(it) })
        )
    }

    private fun changeLoading(delta: Int) {
        loadingCount += delta
        loadingState.value = loadingCount
    }

    override fun onCleared() {
        disposables.clear()
    }
}
