package jd

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import hd.ApiError
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * A view model that calls the server: it counts the requests in flight, posts the count to
 * [pendingState] and hands each failure on as a message for the user.
 */
abstract class RequestViewModel : ViewModel() {
    val disposables = CompositeDisposable()
    protected var pending = 0
        private set
    protected val pendingState = MutableLiveData<Int>()

    /** Where a failed request's message goes unless the call names another place. */
    protected open fun onRequestFailed(message: String) {}

    /**
     * The base onRequestFailed does nothing, so a subclass that doesn't override it drops these
     * failures.
     */
    protected fun <T : Any> call(single: Single<T>, onOk: (T) -> Unit) = call(single, onOk, ::onRequestFailed)

    protected fun <T : Any> call(single: Single<T>, onOk: (T) -> Unit, onFail: (String) -> Unit) {
        // The count is posted with setValue, so call must run on the main thread. doFinally brings
        // the count back after success or failure.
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
        pendingState.value = pending
    }

    override fun onCleared() {
        disposables.clear()
    }
}
