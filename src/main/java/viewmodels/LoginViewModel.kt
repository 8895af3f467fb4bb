/*
 * Runs the login, social-login, registration and password-reset calls through
 * RequestViewModel.call and posts each result to its own LiveData. Loading state comes from
 * pendingState. On success, both logins write the session to AppPreferences before posting true,
 * so an observer of the result already finds the session stored. A failed login keeps its message
 * in a plain field and posts false. register and resetPassword pass only a success handler to
 * call.
 */
package viewmodels

import android.content.pm.PackageManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import jd.RequestViewModel
import com.galtalio.selfcare.network.response.SuccessResponse
import hd.AppConfig
import hd.AppPreferences
import hd.DeviceIdProvider
import models.RegistrationRequest
import models.TokenResponse
import uc.ApiClient

/**
 * Login with email and password or a social account, registration and password reset. A login
 * stores the session in AppPreferences and sends the device's push token with it.
 */
class LoginViewModel : RequestViewModel() {
    /**
     * Read through loginErrorMessage once loginSuccess posts false. It is set before that post, so
     * it is current when the observer runs.
     */
    private var loginError: String? = null
    private var signInError: String? = null
    private val error = MutableLiveData<String>()
    private val loginResult = MutableLiveData<Boolean>()
    private val signInResult = MutableLiveData<Boolean>()
    private val registration = MutableLiveData<SuccessResponse>()
    private val reset = MutableLiveData<SuccessResponse>()
    private val token = MutableLiveData<TokenResponse>()

    fun loadingCount(): Int = pending
    fun loadingState(): LiveData<Int> = pendingState
    fun errorMessage(): LiveData<String> = error
    fun loginSuccess(): LiveData<Boolean> = loginResult
    fun loginErrorMessage(): String? = loginError
    fun signInSuccess(): LiveData<Boolean> = signInResult
    fun signInErrorMessage(): String? = signInError
    fun registrationResponse(): LiveData<SuccessResponse> = registration
    fun resetPasswordResponse(): LiveData<SuccessResponse> = reset
    fun tokenResponse(): LiveData<TokenResponse> = token

    fun login(email: String, password: String, config: AppConfig, pm: PackageManager, packageName: String) {
        // The credentials go with the push token and type from config, the device id and the app's
        // versionName.
        val api = ApiClient.getService()
            .login(email, password, config.token, config.type, DeviceIdProvider.getDeviceId(), version(pm, packageName))
        call(api, { auth ->
            AppPreferences.setAuthToken(auth.access_token)
            AppPreferences.setLoggedIn(true)
            AppPreferences.setLoginType("email")
            AppPreferences.setLoginUser(email)
            AppPreferences.setPassword(password)
            AppPreferences.setUserName(auth.name)
            AppPreferences.setEmail(auth.email)
            // A user without a linked phone stores an empty number and, on the next line, is
            // marked unlinked.
            AppPreferences.setPhoneNumber(auth.phone?.phone_number.orEmpty())
            AppPreferences.setPhoneLinked(auth.phone != null)
            loginResult.value = true
            // Posted after loginResult, so observers of the login result run first. The token type
            // is always "Bearer".
            token.value = TokenResponse(auth.access_token, "Bearer")
        }, { message ->
            loginError = message
            loginResult.value = false
        })
    }

    fun socialLogin(
        name: String?, email: String?, socialId: String?, provider: String, photoUrl: String?,
        pm: PackageManager, config: AppConfig, packageName: String
    ) {
        val api = ApiClient.getService().socialLogin(
            name, email, socialId, provider, photoUrl, config.token, config.type,
            DeviceIdProvider.getDeviceId(), version(pm, packageName)
        )
        // Unlike login, this path stores the provider as the login type and keeps the social id.
        // It stores no phone number or link state and posts no token.
        call(api, { social ->
            AppPreferences.setAuthToken(social.token)
            AppPreferences.setLoggedIn(true)
            AppPreferences.setLoginType(provider)
            // email, name and socialId are nullable and are stored as given.
            AppPreferences.setLoginUser(email)
            AppPreferences.setSocialToken(socialId)
            AppPreferences.setUserName(name)
            AppPreferences.setEmail(email)
            signInResult.value = true
        }, { message ->
            signInError = message
            signInResult.value = false
        })
    }

    /**
     * Only posts the server's SuccessResponse and writes no session state, so registering does not
     * sign the user in.
     */
    fun register(req: RegistrationRequest) =
        call(ApiClient.getService().register(req), { registration.value = it })

    fun resetPassword(email: String) =
        call(ApiClient.getService().resetPassword(email), { reset.value = it })

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. The
     * exception propagates out of login or socialLogin before any request is made.
     */
    private fun version(pm: PackageManager, packageName: String): String? =
        pm.getPackageInfo(packageName, 0).versionName

    /**
     * Puts the failure text that RequestViewModel passes here into the error LiveData behind
     * errorMessage.
     */
    override fun onRequestFailed(text: String) {
        error.value = text
    }
}
