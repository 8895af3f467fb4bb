package jd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galtalio.selfcare.network.response.recurringlistresponse.RecurringResponse
import hd.AppPreferences
import uc.ApiClient

/** The user's recurring purchases and their cancellation. */
class RecurringViewModel : RequestViewModel() {
    val loadingCount: Int get() = pending
    val loadingState: LiveData<Int> = pendingState
    val errorMessage = MutableLiveData<String>()
    val emptyState = MutableLiveData<Boolean>()
    /** The line whose recurrences are listed; a delete names it. */
    val selectedNameState = MutableLiveData<String?>()
    val deleteEvent = MutableLiveData<Int>()
    val items: MutableList<RecurringResponse> = mutableListOf()

    fun loadRecurring() {
        // Set before the load, so the line shows even if the list fails.
        selectedNameState.value = AppPreferences.getPhoneNumber()
        call(ApiClient.getService().getRecurringList()) {
            // Replaced, not merged: a reload drops the old entries, and a missing list counts as
            // empty.
            items.clear()
            it.recurringResponseList?.let { list -> items.addAll(list) }
            emptyState.value = items.isEmpty()
        }
    }

    /** Cancels the recurrence at [pos]; once the server agrees it leaves [items] and deleteEvent reports it. */
    fun deleteRecurring(pos: Int, name: String?) {
        // pos must index items when this is called. The row is removed only on a "success" code.
        call(ApiClient.getService().deleteRecurring(items[pos].idRecurrencia, name)) {
            if (it.code == "success") {
                items.removeAt(pos)
                deleteEvent.value = pos
            } else {
                errorMessage.value = it.message
            }
        }
    }

    override fun onRequestFailed(text: String) {
        errorMessage.value = text
    }
}
