package viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import jd.RequestViewModel
import com.galtalio.selfcare.network.response.SwitchData
import uc.ApiClient

/** Reads and switches the "chargeable data" setting of the user's line on the server. */
class DataViewModel : RequestViewModel() {
    private val message = MutableLiveData<String>()
    private val switchData = MutableLiveData<SwitchData>()

    fun getLoading(): LiveData<Int> = pendingState
    fun getLoadingCount(): Int = pending
    fun getMessage(): LiveData<String> = message
    fun getSwitchData(): LiveData<SwitchData> = switchData

    /** [action]: "GETDATA" reads the setting, "ENABLECHARGED" / "DISABLECHARGED" switch it. */
    fun sendAction(action: String) {
        // One LiveData carries both the read result and the switch result; a failure goes to
        // message as text.
        call(ApiClient.getService().switchData(action), { switchData.value = it }, { message.value = it })
    }
}
