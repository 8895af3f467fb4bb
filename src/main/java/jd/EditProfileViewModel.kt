package jd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtalio.selfcare.network.response.UploadAvaterResponse
import com.galtalio.selfcare.network.response.userDetails.UserGetResponse
import com.galtalio.selfcare.network.response.userDetails.UserPreference
import hd.ApiError
import hd.AppPreferences
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import uc.ApiClient
import vc.UpdateProfileRequest
import java.io.File

/** Loads and saves the user's profile, uploads the avatar and unlinks the phone line. */
class EditProfileViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private var pending = 0
    private var disassociateFailure: String? = null
    private val progress = MutableLiveData<Int>()
    private val error = MutableLiveData<String>()
    private val toast = MutableLiveData<String?>()
    private val details = MutableLiveData<UserGetResponse>()
    private val avatar = MutableLiveData<UploadAvaterResponse>()
    private val disassociated = MutableLiveData<Boolean>()

    fun progressState(): LiveData<Int> = progress
    fun pendingRequests(): Int = pending
    fun errorMessage(): MutableLiveData<String> = error
    fun toastMessage(): LiveData<String?> = toast
    fun userDetails(): LiveData<UserGetResponse> = details
    fun avatarUploaded(): LiveData<UploadAvaterResponse> = avatar
    fun disassociateResult(): LiveData<Boolean> = disassociated
    fun disassociateError(): String? = disassociateFailure
    fun disposables(): CompositeDisposable = disposables

    fun loadUserDetails() = call(ApiClient.getService().getUserDetails(), { details.value = it })

    /** Saves the profile fields, then the interests; the stored user name follows the saved one. */
    fun updateProfile(req: UpdateProfileRequest, pref: UserPreference) {
        val service = ApiClient.getService()
        call(service.updateProfile(req).flatMap { service.updatePreferences(pref) }, {
            AppPreferences.setUserName(req.name)
            toast.value = it.message
        })
    }

    fun uploadAvatar(file: File) {
        val part = MultipartBody.Part.createFormData(
            "avatar", file.name, RequestBody.create(MediaType.parse("image/*"), file)
        )
        call(ApiClient.getService().uploadAvatar(part), { avatar.value = it })
    }

    fun disassociatePhone() = call(ApiClient.getService().disassociatePhone(), {
        AppPreferences.setPhoneLinked(false)
        AppPreferences.setPhoneNumber("")
        disassociated.value = true
    }, {
        disassociateFailure = it
        disassociated.value = false
    })

    private fun <T : Any> call(single: Single<T>, onOk: (T) -> Unit, onFail: (String) -> Unit = { error.value = it }) {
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
        progress.value = pending
    }

    override fun onCleared() {
        disposables.clear()
    }
}
