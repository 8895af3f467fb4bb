/*
 * Runs the profile screen's requests: loading details, saving fields and interests in sequence,
 * uploading an avatar, and unlinking the phone line. Results go to separate LiveData so the screen
 * can react to each one, and unlinking also updates the stored line in AppPreferences.
 */
package jd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galtalio.selfcare.network.response.UploadAvaterResponse
import com.galtalio.selfcare.network.response.userDetails.UserGetResponse
import com.galtalio.selfcare.network.response.userDetails.UserPreference
import hd.AppPreferences
import io.reactivex.disposables.CompositeDisposable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import uc.ApiClient
import vc.UpdateProfileRequest
import java.io.File

/** Loads and saves the user's profile, uploads the avatar and unlinks the phone line. */
class EditProfileViewModel : RequestViewModel() {
    /**
     * Holds the text of the last failed unlink, read through disassociateError() once
     * disassociateResult() reports false.
     */
    private var disassociateFailure: String? = null
    private val error = MutableLiveData<String>()
    private val toast = MutableLiveData<String?>()
    private val details = MutableLiveData<UserGetResponse>()
    private val avatar = MutableLiveData<UploadAvaterResponse>()
    private val disassociated = MutableLiveData<Boolean>()

    fun progressState(): LiveData<Int> = pendingState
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
        // flatMap starts the interests save only after the profile save succeeds, so a failed
        // first step skips the second. The toast shows the message of the interests response.
        call(service.updateProfile(req).flatMap { service.updatePreferences(pref) }, {
            // The stored name comes from the request, not from the server's answer.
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
        // Success clears the stored line locally. A failure leaves it as it was.
        AppPreferences.setPhoneLinked(false)
        AppPreferences.setPhoneNumber("")
        disassociated.value = true
    }, {
        disassociateFailure = it
        disassociated.value = false
    })

    override fun onRequestFailed(text: String) {
        error.value = text
    }
}
