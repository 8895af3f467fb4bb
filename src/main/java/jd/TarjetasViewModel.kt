package jd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galtalio.selfcare.network.response.CreateOrGetVirginUserResponse
import com.galtalio.selfcare.network.response.ShowTokenDataResponse
import com.galtalio.selfcare.network.response.SuccessResponse
import com.galtalio.selfcare.network.response.cardmanagelist.CardManageList
import hd.AppPreferences
import tc.CardDeletePrompt
import tc.CardInfo
import tc.RecurringPackage
import uc.ApiClient
import vc.RecurringPackageRecord

/** The saved cards of "Mis tarjetas": the card user, the card list and details, and deleting a card. */
class TarjetasViewModel : RequestViewModel() {
    val requestCount: Int get() = pending
    val progress: LiveData<Int> = pendingState
    val message = MutableLiveData<String>()
    val cardOneDetails = MutableLiveData<ShowTokenDataResponse>()
    val cardTwoDetails = MutableLiveData<ShowTokenDataResponse>()
    val cardList = MutableLiveData<CardManageList>()
    val deleteFirstCardResult = MutableLiveData<SuccessResponse?>()
    val deleteSecondCardResult = MutableLiveData<SuccessResponse?>()
    /** The brand word of the card in each slot (1 and 2), from the card list; kept while the screen turns. */
    val rawCardTypes = arrayOfNulls<String>(3)
    val packageDeletePrompt = MutableLiveData<CardDeletePrompt>()
    val cardDeletePrompt = MutableLiveData<CardDeletePrompt>()
    val userCreated = MutableLiveData<CreateOrGetVirginUserResponse>()

    /** The deletion waiting for its recurring packages to be cancelled. */
    private var pendingDelete: CardDeletePrompt? = null
    private var pendingClientId: String? = null
    private var pendingCount = 0

    /** Gets (or creates) the card user, then loads the saved cards. */
    fun createOrGetVirginUser() {
        // The card list needs this answer's clientId, so it loads only after this answer arrives.
        call(ApiClient.getService().createOrGetCardUser()) { user ->
            userCreated.value = user
            // Started inside the first callback, before that call's doFinally, so the pending
            // count never drops to 0 between the two loads.
            call(ApiClient.getService().getCardTokens(user.clientId)) { cardList.value = it }
        }
    }

    fun saveUserIds(clientId: String?, transactionId: String?) {
        AppPreferences.setCardUserIds(clientId, transactionId)
    }

    fun requestCardDetails(clientId: String?, idToken: String, index: Int) {
        call(ApiClient.getService().showCardToken(idToken, clientId)) {
            // Index 1 fills card one; any other index fills card two.
            if (index == 1) cardOneDetails.value = it else cardTwoDetails.value = it
        }
    }

    /** Asks the server which recurring packages the card pays, and prompts for the matching confirmation. */
    fun deleteCreditCard(cardIndex: Int, cardInfo: CardInfo, clientId: String?) {
        call(ApiClient.getService().getCardRecurring(cardInfo.tokenId)) { response ->
            val packages = ArrayList(response.recurringResponseList.orEmpty().map {
                RecurringPackage(it.idPaquete.toString(), it.codigo, it.nombrePaquete)
            })
            val prompt = CardDeletePrompt(cardIndex, cardInfo, packages)
            // Kept so addRecurringPackage can remove the card once its packages are cancelled.
            pendingDelete = prompt
            pendingClientId = clientId
            // With no recurring packages it asks to delete the card at once; otherwise it asks
            // about the packages first.
            if (packages.isEmpty()) cardDeletePrompt.value = prompt else packageDeletePrompt.value = prompt
        }
    }

    fun removeCard(cardIndex: Int, cardInfo: CardInfo, clientId: String?) {
        call(ApiClient.getService().deleteCardToken(cardInfo.tokenId, clientId)) {
            // Index 1 reports on the first card; any other index on the second.
            if (cardIndex == 1) deleteFirstCardResult.value = it else deleteSecondCardResult.value = it
        }
    }

    /**
     * Must be set to the number of packages before they are cancelled, or the card is removed too
     * soon or never.
     */
    fun setPendingCount(n: Int) {
        pendingCount = n
    }

    /** Cancels one recurring package; when the last one is cancelled the card itself is removed. */
    fun addRecurringPackage(record: RecurringPackageRecord) {
        call(ApiClient.getService().cancelRecurring(record)) { response ->
            if (response.code != "success") {
                // A refused cancellation leaves the count as it is, so the card stays.
                message.value = response.message
                return@call
            }
            pendingCount--
            val prompt = pendingDelete
            if (pendingCount == 0 && prompt != null) {
                // Cleared first, so only one removal follows the last cancellation.
                pendingDelete = null
                removeCard(prompt.cardIndex, prompt.cardInfo, pendingClientId)
            }
        }
    }

    override fun onRequestFailed(text: String) {
        message.value = text
    }
}
