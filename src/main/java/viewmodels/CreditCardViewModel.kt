package viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import hd.ApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import models.TokenResult
import requests.CardTokenRequest
import uc.ApiClient

/** Turns the card entered on CreditCardActivity into a saved-card token on the server. */
class CreditCardViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private var pending = 0
    val loadingState = MutableLiveData<Int>()
    val errorMessage = MutableLiveData<String>()
    val tokenResult = MutableLiveData<TokenResult>()
    val tokenResultAlt = MutableLiveData<TokenResult>()

    fun getPendingRequests(): Int = pending

    /** A reply other than "success" with a token means the server refused the card number. */
    fun createToken(request: CardTokenRequest, expiry: String) {
        changePending(1)
        disposables.add(
            ApiClient.getService().createCardToken(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { changePending(-1) }
                .subscribe(
                    { tokenResult.value = TokenResult(it.code != "success" || it.idToken == null, it.idToken, expiry) },
                    { errorMessage.value = ApiError().toMessage(it) })
        )
    }

    private fun changePending(delta: Int) {
        pending += delta
        loadingState.value = pending
    }

    override fun onCleared() {
        disposables.clear()
    }
}
