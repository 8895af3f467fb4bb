package jd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galtalio.selfcare.network.response.userDetails.UserGetResponse
import uc.ApiClient

/**
 * The profile screen's user details and balance. A failed details load is a message (dialog); a
 * failed balance load only a toast, since the rest of the profile still shows.
 */
class ProfileViewModel : RequestViewModel() {
    /**
     * The line refresh reloads. loadUser sets it.
     */
    private var phone = ""
    private val message = MutableLiveData<String>()
    private val toast = MutableLiveData<String?>()
    private val user = MutableLiveData<UserGetResponse>()
    private val balance = MutableLiveData<Double?>()

    fun getLoadingLiveData(): LiveData<Int> = pendingState
    fun getMessageLiveData(): LiveData<String> = message
    fun getToastLiveData(): LiveData<String?> = toast
    fun getUserLiveData(): LiveData<UserGetResponse> = user
    fun getBalanceLiveData(): LiveData<Double?> = balance

    /** Loads the user and the balance of the line [phone]. */
    fun loadUser(phone: String) {
        this.phone = phone
        refresh()
    }

    fun refresh() {
        // The two loads run side by side and report failures to different places. balance posts
        // null when the answer holds no balance.
        call(ApiClient.getService().getUserDetails(), { user.value = it }, { message.value = it })
        call(ApiClient.getService().getMiSaldo(phone), { balance.value = it.balance?.total }, { toast.value = it })
    }
}
