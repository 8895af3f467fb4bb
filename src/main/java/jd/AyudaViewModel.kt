package jd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtalio.selfcare.network.response.ayudaCategories.AyudaCategoriesResponse
import hd.ApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import uc.ApiClient

/** Loads the help centre content (popular questions and categories) from the backend. */
class AyudaViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private var pending = 0
    private val loading = MutableLiveData<Int>()
    private val error = MutableLiveData<String>()
    private val help = MutableLiveData<AyudaCategoriesResponse>()

    fun loadingState(): LiveData<Int> = loading
    fun errorMessage(): LiveData<String> = error
    fun helpData(): LiveData<AyudaCategoriesResponse> = help
    fun pendingRequests(): Int = pending

    fun fetchHelpData() {
        // A screen re-created after rotation asks again: it gets the held answer, not a second copy.
        if (help.value != null) return
        changePending(1)
        disposables.add(
            ApiClient.getService().getHelpCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { changePending(-1) }
                .subscribe({ help.value = it }, { error.value = ApiError().toMessage(it) })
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
