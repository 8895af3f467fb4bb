package viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import jd.RequestViewModel
import models.TokenResult
import requests.CardTokenRequest
import uc.ApiClient

/** Turns the card entered on CreditCardActivity into a saved-card token on the server. */
class CreditCardViewModel : RequestViewModel() {
    val loadingState: LiveData<Int> = pendingState
    val errorMessage = MutableLiveData<String>()
    val tokenResult = MutableLiveData<TokenResult>()
    val tokenResultAlt = MutableLiveData<TokenResult>()

    /**
     * The number of requests still in flight.
     */
    fun getPendingRequests(): Int = pending

    /** A reply other than "success" with a token means the server refused the card number. */
    fun createToken(request: CardTokenRequest, expiry: String) {
        // The first TokenResult argument is true on failure, meaning a non-"success" code or a
        // missing token. The expiry is passed through unchanged, and transport or server errors go
        // to errorMessage instead.
        call(ApiClient.getService().createCardToken(request),
            { tokenResult.value = TokenResult(it.code != "success" || it.idToken == null, it.idToken, expiry) },
            { errorMessage.value = it })
    }
}
