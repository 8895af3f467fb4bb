/*
 * Loads a line's total data and subscriber id, then posts transfers, exposing results and failure
 * text as LiveData.
 */
package jd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galtalio.selfcare.network.response.datatransfer.DataTransferResponse
import uc.ApiClient

/** The data (MB) of the user's line and its transfer to another number. */
class DataTransferViewModel : RequestViewModel() {
    /**
     * Stays 0 until the subscriber-id request succeeds, so a transfer started earlier would send
     * 0.
     */
    private var subscriberId = 0L
    private val error = MutableLiveData<String>()
    private val total = MutableLiveData<Int>()
    private val transfer = MutableLiveData<DataTransferResponse>()

    fun loadingState(): LiveData<Int> = pendingState
    fun errorMessage(): LiveData<String> = error
    fun totalData(): LiveData<Int> = total
    fun transferResult(): LiveData<DataTransferResponse> = transfer
    fun pendingRequests(): Int = pending
    fun subscriberId(): Long = subscriberId

    /** Loads the line's MB (megas_totales) and its subscriber id, which a transfer needs. */
    fun fetchTotalData(phone: String) {
        // The two requests run independently and may answer in either order. A missing data block
        // gives 0 MB.
        call(ApiClient.getService().getTotalData(phone)) { total.value = it.data?.megas_totales?.toInt() ?: 0 }
        call(ApiClient.getService().getSubscriberId(phone)) { subscriberId = it.subscriberId }
    }

    /**
     * Callers pass subscriberId(), which fetchTotalData fills.
     */
    fun transferData(subscriberId: Long, origin: String, destination: String, amount: Int) {
        call(ApiClient.getService().transferData(subscriberId, origin, destination, amount)) { transfer.value = it }
    }

    /**
     * Puts the failure text in error, which screens read through errorMessage().
     */
    override fun onRequestFailed(text: String) {
        error.value = text
    }
}
