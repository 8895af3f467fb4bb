/*
 * Runs the sign-in screen, which swaps between login, registration and password-reset panels
 * inside one layout. It checks the typed fields and passes email/password logins, registrations,
 * reset requests and social logins to LoginViewModel. The outcomes come back through values
 * observed in observeViewModel and become dialogs, toasts, a move to MainActivity, or finishing
 * with a result code. Facebook and Google sign-in each run their SDK's own flow and return through
 * a registered callback or onActivityResult. The profile fields then go to viewmodel.socialLogin
 * together with the latest AppConfig. onCreate must set the layout and create the view model
 * before initViews and observeViewModel run, because both look up views and the view model.
 */
package com.galtalio.selfcare.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.textfield.TextInputEditText
import com.galtalio.selfcare.R
import com.galtalio.selfcare.network.response.SuccessResponse
import com.galtalio.selfcare.views.ProgressViewUI.CircularProgressBar
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import hd.AppConfig
import hd.AppPreferences
import hd.DynamicLinkHelper
import hd.FontManager
import hd.PushNotifTokenManager
import utils.SnackbarHelper
import viewmodels.LoginViewModel
import jd.ViewModelFactory
import com.google.android.gms.common.ConnectionResult
import kd.NavigationHelper
import com.google.android.gms.common.api.GoogleApiClient
import sb.AppLogger
import models.RegistrationRequest
import models.TokenResponse
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import zb.BaseActivity
import java.util.Arrays
import java.util.Locale
import java.util.regex.Pattern
import javax.inject.Inject
import org.json.JSONException

/**
 * Deprecation warnings are suppressed because the class uses the older Google sign-in client,
 * startActivityForResult/onActivityResult and onBackPressed. One onClick handles every button, and
 * the class also serves as the Google API connection-failure listener.
 */
@Suppress("DEPRECATION")
class LoginActivity : BaseActivity(), View.OnClickListener,
    GoogleApiClient.OnConnectionFailedListener {
    /**
     * Must already be injected when onCreate reaches the ViewModelProvider call, which reads it.
     */
    @Inject
    lateinit var viewmodelFactory: ViewModelFactory
    /**
     * Assigned in onCreate. onClick reads its loadingCount before doing anything else, so no click
     * may arrive before onCreate has run.
     */
    private lateinit var viewmodel: LoginViewModel

    @Inject
    lateinit var appPrefsHelper: AppPreferences

    /**
     * Created near the end of initViews.
     */
    private lateinit var navigationHelper: NavigationHelper

    /**
     * Stays null until setupGoogleSignIn runs. startGoogleSignIn asserts it is non-null.
     */
    private var googleApiClient: GoogleApiClient? = null

    /**
     * Created in setupFacebookLogin. onActivityResult passes it every result whose request code is
     * not the Google one.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Set only by the remember-me checkbox listener. The success handlers read the checkbox itself
     * instead of this field.
     */
    private var rememberMe: Boolean = false
    /**
     * Holds the provider id of whichever social flow finished last, along with loginProvider and
     * photoUrl. These are shared fields, so each flow overwrites them before calling socialLogin.
     */
    private var socialId: String? = null
    private var loginProvider: String = ""
    private var photoUrl: String? = null

    /**
     * Marked as logged in only on the sign-in success path. The link state is otherwise cleared
     * through the static DynamicLinkHelper calls.
     */
    @Inject
    lateinit var mBasedDynamicLink: DynamicLinkHelper

    @Inject
    lateinit var pushNotifTokenManager: PushNotifTokenManager

    /**
     * Starts as a default AppConfig and is replaced whenever pushNotifTokenManager emits one. A
     * login sent before the first emission therefore carries the default instance.
     */
    private var appConfig = AppConfig()

    override fun onClick(v: View) {
        // While any request is in flight, every click is ignored. This stops double submissions
        // and panel switches under the dimmed progress overlay.
        if (viewmodel.loadingCount() > 0) {
            return
        }

        // Each branch matches one view id and returns, so exactly one action runs per click.
        if (v.id == R.id.button_register_here) {
            showRegisterForm()
            return
        }

        if (v.id == R.id.button_forgot_password) {
            showForgotPasswordForm()
            return
        }

        if (v.id == R.id.button_facebook_login) {
            loginWithFacebook()
            return
        }

        if (v.id == R.id.button_google_login) {
            startGoogleSignIn()
            return
        }

        if (v.id == R.id.button_login_bueno) {
            // Only stores a preference flag. It starts no login and no navigation.
            appPrefsHelper.setLoginBueno(true)
            return
        }

        if (v.id == R.id.button_login) {
            hideKeyboard()
            val email = findViewById<TextInputEditText>(R.id.text_input_login_email)!!.text!!.toString()
                .trim { it <= ' ' }.lowercase(Locale.getDefault())
            val password = findViewById<TextInputEditText>(R.id.text_input_login_password)!!.text!!.toString()
            // validateEmailAndPassword shows its own toast when it fails, so this branch just
            // stops.
            if (!validateEmailAndPassword(email, password)) {
                return
            }
            // The current appConfig and the package identity go with the credentials. The result
            // arrives later through the observers, not as a return value.
            viewmodel.login(email, password, appConfig, packageManager, packageName)
            return
        }

        if (v.id == R.id.button_reset_password) {
            val email = findViewById<TextInputEditText>(R.id.text_input_reset_email)!!.text!!.toString()
                .trim { it <= ' ' }.lowercase(Locale.getDefault())
            // The empty check comes before the pattern, so a blank field gets the long toast and a
            // malformed one gets the short toast.
            if (email.isEmpty()) {
                Toast.makeText(
                        applicationContext,
                    resources.getString(R.string.pls_enter_valid_email),
                        Toast.LENGTH_LONG
                ).show()
                return
            } else if (!Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE)
                            .matcher(email).matches()
            ) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.pls_enter_valid_email),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            viewmodel.resetPassword(email)
            return
        }

        if (v.id == R.id.button_register) {
            // buildRegistrationRequest returns null after showing its own toast, so register is
            // called only with a complete request.
            buildRegistrationRequest()?.let {
                viewmodel.register(it)
            }
            return
        }

        if (v.id == R.id.image_button_login_tooltip) {
            val imageView = findViewById<ImageButton>(R.id.image_button_login_tooltip)
            // Flips the stored preference and the icon together. initViews uses the same mapping
            // (on shows button_fav_screen_on) when it restores the icon at startup.
            if (appPrefsHelper.isTooltipOn()) {
                imageView.setImageDrawable(getDrawable(R.drawable.button_fav_screen_off))
                appPrefsHelper.setTooltipOn(false)
            } else {
                imageView.setImageDrawable(getDrawable(R.drawable.button_fav_screen_on))
                appPrefsHelper.setTooltipOn(true)
            }
            return
        }

        if (v.id == R.id.image_button_login_close) {
            // Clearing the link and its params first keeps a pending link from acting later. The
            // caller receives RESULT_CANCELED.
            setResult(RESULT_CANCELED)
            DynamicLinkHelper.clearLink()
            DynamicLinkHelper.clearParams()
            finish()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The provider is scoped to this activity, so the same view model instance and its
        // in-flight requests survive a configuration change.
        viewmodel = ViewModelProvider(this, viewmodelFactory)[LoginViewModel::class.java]

        initViews()
        observeViewModel()

        // Both social setups run before onCreate returns, which comes before any click can be
        // delivered. This matters because the button handlers assert that callbackManager and
        // googleApiClient exist.
        setupFacebookLogin()
        setupGoogleSignIn()
    }

    override fun onResume() {
        super.onResume()
        // A current or pending dynamic link whose path equals this value (ignoring case) opens the
        // registration panel straight away.
        if ((DynamicLinkHelper.hasLink() || DynamicLinkHelper.hasPendingLink()) &&
            DynamicLinkHelper.linkPath().equals("registra-tu-numero-virgin", ignoreCase = true)
        ) {
            showRegisterForm()
        }

        // The link is cleared whether or not it matched, so it can act at most once, on the first
        // resume that sees it.
        DynamicLinkHelper.clearLink()
        DynamicLinkHelper.clearParams()
    }

    /**
     * The link state is cleared first, and then the back press walks back one panel: register or
     * reset returns to login, and login cancels the screen. super is never called, so if none of
     * the three panels is visible the press does nothing.
     */
    override fun onBackPressed() {
        DynamicLinkHelper.clearLink()
        DynamicLinkHelper.clearParams()

        if (findViewById<LinearLayout>(R.id.layout_register).visibility == View.VISIBLE) {
            showLoginForm()
        } else if (findViewById<LinearLayout>(R.id.layout_reset_password).visibility == View.VISIBLE) {
            showLoginFormAfterReset()
        } else if (findViewById<LinearLayout>(R.id.layout_login).visibility == View.VISIBLE) {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // Shows the error text from the Google API connection result and logs it.
        Toast.makeText(this, connectionResult.errorMessage, Toast.LENGTH_SHORT).show()
        AppLogger.debug("connectionResult.getErrorMessage(): " + connectionResult.errorMessage!!)
    }

    /**
     * Observes changes from the ViewModel to update UI or navigate accordingly.
     */
    private fun observeViewModel() {
        val mainLayout = findViewById<RelativeLayout>(R.id.layout_login_root)

        // The emitted state value is not used. updateLoadingState re-reads the view model's count.
        viewmodel.loadingState().observe(this) { newState ->
            updateLoadingState(newState)
        }


        viewmodel.errorMessage().observe(this) { errorMessage ->
            showErrorMessage(errorMessage)
        }


        // The remaining observers each hand one kind of result to its handler. They are registered
        // in onCreate, so results are delivered only while this activity's lifecycle is active.
        viewmodel.loginSuccess().observe(this) { loginSuccess ->
            handleLoginResult(loginSuccess)
        }


        viewmodel.signInSuccess().observe(this) { signInSuccess ->
            handleSignInSuccess(signInSuccess)
        }

        viewmodel.registrationResponse().observe(this) { registrationResponse ->
            handleRegistrationResponse(registrationResponse)
        }

        viewmodel.resetPasswordResponse().observe(this) { resetPasswordResponse ->
            handlePasswordResetResponse(resetPasswordResponse)
        }

        // This is the only path in the class that finishes with RESULT_OK.
        viewmodel.tokenResponse().observe(this) { tokenResponse ->
            handleTokenResponse(tokenResponse)
        }

        // Keeps appConfig up to date for later login and socialLogin calls.
        pushNotifTokenManager.getAppConfigLiveData().observe(this) { config ->
            updateAppConfig(config)
        }

    }



    /**
     * Updates the loading UI from the ViewModel's count of running requests.
     * @param state The emitted value; only the current count is read.
     */
    private fun updateLoadingState(state: Int?) {
        // The threshold matches onClick. A count of 1 or more shows the spinner and dims the root
        // to 30% opacity, and a count of 0 restores full opacity.
        if (viewmodel.loadingCount() > 0) {
            findViewById<CircularProgressBar>(R.id.progress_bar).showProgress()
            findViewById<RelativeLayout>(R.id.layout_login_root).alpha = 0.3f
        } else {
            findViewById<CircularProgressBar>(R.id.progress_bar).hideProgress()
            findViewById<RelativeLayout>(R.id.layout_login_root).alpha = 1.0f
        }
    }

    /**
     * Handles the login result.
     * @param success True if the login was successful, otherwise false.
     */
    private fun handleLoginResult(success: Boolean) {
        // A successful login only stores remember-me when the box is ticked. This branch does not
        // leave the screen.
        if (success) {
            val rememberMeCheckBox = findViewById<CheckBox>(R.id.checkbox_remember_me)
            if (rememberMeCheckBox.isChecked) {
                appPrefsHelper.setRememberUser(true)
            }
        } else {
            // When the view model has no message, a failed login shows nothing. Otherwise
            // confirming the dialog finishes the activity through FinishOnDialogActionListener.
            val loginErrorMessage = viewmodel.loginErrorMessage()
            loginErrorMessage?.let {
                showMessageDialog(
                    it,
                    R.string.dialog_btn_ok,
                    0,
                    FinishOnDialogActionListener(this)
                )
            }
        }
    }
    private fun handleSignInSuccess(success: Boolean) {
        // A successful social sign-in stores remember-me when ticked, marks the dynamic-link
        // helper as logged in, opens MainActivity and finishes this screen.
        if (success) {
            val rememberMeCheckBox = findViewById<CheckBox>(R.id.checkbox_remember_me)
            if (rememberMeCheckBox.isChecked) {
                appPrefsHelper.setRememberUser(true)
            }
            mBasedDynamicLink.setLoggedIn(true)
            val mainIntent = Intent(this, MainActivity::class.java)
            startActivity(mainIntent)
            finish()
        } else {
        // On failure the error dialog appears only if the view model has a message.
        val signInErrorMessage = viewmodel.signInErrorMessage()
        signInErrorMessage?.let {
            showErrorDialog(
                it,
                this@LoginActivity
                    )
               }
           }
       }
    private fun handleRegistrationResponse(response: SuccessResponse) {
        // The code must equal "success" exactly, with case significant. Any other code shows the
        // response's own message.
        if (response.code == "success") {
            showLoginForm()
            Toast.makeText(
                this,
                getString(R.string.login_fragment_registration_success_prompt),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
        }
    }
    private fun handlePasswordResetResponse(response: SuccessResponse) {
        // On success the reset panel slides back to the login form and a snackbar confirms it. On
        // failure the server message is shown as a long toast.
        if (response.code == "success") {
            showLoginFormAfterReset()
            SnackbarHelper.show(
                findViewById(android.R.id.content),
                getString(R.string.reset_notification),
                1
            )
        } else {
            Toast.makeText(this, response.message, Toast.LENGTH_LONG).show()
        }
    }
    private fun handleTokenResponse(tokenResponse: TokenResponse) {
        // The result is set before finish so the caller receives RESULT_OK. The token type is only
        // logged.
        setResult(RESULT_OK)
        AppLogger.debug("Token Type --> ${tokenResponse.tokenType()}")
        finish()
    }

    /**
     * Shows an error message.
     * @param message The error message to display.
     */
    private fun showErrorMessage(message: String) {
        showAlert(message)
    }

    /**
     * Initializes UI components and listeners.
     */
    private fun initViews() {
        // The banner takes its shared-element transition name from the launching intent. If the
        // extra is missing, the name is null.
        findViewById<ImageView>(R.id.image_view_login_banner).transitionName = intent.getStringExtra("transitionName")

        Glide.with(this)
            .load(R.drawable.banner_login)
            .into(findViewById<ImageView>(R.id.image_view_login_banner))

        // Every button and both image buttons route to onClick. Only the checkbox has a separate
        // listener.
        findViewById<ImageButton>(R.id.button_facebook_login).setOnClickListener(this)
        findViewById<ImageButton>(R.id.button_google_login).setOnClickListener(this)

        findViewById<Button>(R.id.button_login).setOnClickListener(this)
        findViewById<CheckBox>(R.id.checkbox_remember_me).setOnCheckedChangeListener(::onRememberMeChanged)
        findViewById<Button>(R.id.button_register_here).setOnClickListener(this)
        findViewById<Button>(R.id.button_register).setOnClickListener(this)
        findViewById<Button>(R.id.button_forgot_password).setOnClickListener(this)
        findViewById<Button>(R.id.button_reset_password).setOnClickListener(this)

        findViewById<ImageButton>(R.id.image_button_login_close).setOnClickListener(this)
        findViewById<ImageButton>(R.id.image_button_login_tooltip).setOnClickListener(this)

        // The font from FontManager is applied to these input fields one at a time.
        findViewById<TextInputEditText>(R.id.text_input_register_name).typeface = FontManager.getTypeface(this)
        findViewById<TextInputEditText>(R.id.text_input_register_email).typeface = FontManager.getTypeface(this)
        findViewById<TextInputEditText>(R.id.text_input_register_password).typeface = FontManager.getTypeface(this)
        findViewById<TextInputEditText>(R.id.text_input_reset_email).typeface = FontManager.getTypeface(this)
        findViewById<TextInputEditText>(R.id.text_input_login_password).typeface = FontManager.getTypeface(this)

        // Restores the tooltip icon from the saved preference, so it matches what the toggle in
        // onClick last stored.
        if (appPrefsHelper.isTooltipOn()) {
            val lImageView = findViewById<ImageButton>(R.id.image_button_login_tooltip)
            lImageView.setImageDrawable(getDrawable(R.drawable.button_fav_screen_on))
        } else {
            val lImageView = findViewById<ImageButton>(R.id.image_button_login_tooltip)
            lImageView.setImageDrawable(getDrawable(R.drawable.button_fav_screen_off))
        }
        AppLogger.debug("Login Tutorial = " + appPrefsHelper.loginTutorial())
        navigationHelper = NavigationHelper(this)

        // The push token is requested once the views are ready. The config observer that updates
        // appConfig is registered afterwards, in observeViewModel.
        pushNotifTokenManager.requestToken(this)
    }

/**
 * Facebook setup and handling.
 */
@Suppress("DEPRECATION")
private fun setupFacebookLogin() {
    AppLogger.debug("setting up facebook")

    // This manager must be the one given to registerCallback and also the one fed in
    // onActivityResult, or the callback below never fires.
    callbackManager = CallbackManager.Factory.create()

    LoginManager.getInstance().registerCallback(callbackManager!!, object : FacebookCallback<LoginResult> {
        // A successful Facebook login only grants a token. The profile is fetched by a separate
        // Graph "me" request, whose callback continues the login.
        override fun onSuccess(loginResult: LoginResult) {
            AppLogger.debug(
                "loginResult.toString(): $loginResult"
            )
            AppLogger.debug(
                "loginResult.getRecentlyGrantedPermissions().toString(): " + loginResult.recentlyGrantedPermissions
            )
            AppLogger.debug(
                "loginResult.getRecentlyDeniedPermissions().toString(): " + loginResult.recentlyDeniedPermissions
            )

            val request = GraphRequest.newMeRequest(
                loginResult.accessToken
            ) { dataObject, response ->
                if (response?.error == null) {
                    AppLogger.debug("response.toString(): $response")
                    AppLogger.debug("object.toString(): $dataObject")
                    try {
                        // org.json's getString throws JSONException when a field is absent, for
                        // example when the email permission was declined. Any missing name, email
                        // or id jumps to the catch and its "email is required" toast.
                        val name = dataObject?.getString("name")
                        val email = dataObject?.getString("email")
                        socialId = dataObject?.getString("id")
                        loginProvider = "facebook"
                        // The avatar address is built from the user's id at a 500×500 size.
                        // photoUrl is then sent with the rest of the profile.
                        photoUrl = "https://graph.facebook.com/v2.9/" + socialId + "/picture?width=500&height=500"
                        val fbAvatar = photoUrl!!
                        AppLogger.debug("Avatar = $fbAvatar")
                        viewmodel.socialLogin(
                            name,
                            email,
                            socialId,
                            loginProvider,
                            photoUrl,
                            packageManager,
                            appConfig,
                            packageName
                        )
                    } catch (ex: JSONException) {
                        AppLogger.error(ex, "setupFacebook catch")
                        Toast.makeText(
                            applicationContext,
                            "Email is required when using facebook login",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    // Shows the Graph API's error message for a failed profile request.
                    Toast.makeText(
                        applicationContext,
                        response!!.error!!.errorMessage,
                        Toast.LENGTH_LONG
                             ).show()
                }
            }
            val parameters = Bundle()
            // Only the fields listed here are requested. The parameters must be set before
            // executeAsync, because the callback above runs when the asynchronous call completes.
            parameters.putString("fields", "id,name,email,gender,birthday")
            request.parameters = parameters
            request.executeAsync()
        }

        override fun onCancel() {
            AppLogger.debug("onCancel() invoked")
        }

        override fun onError(error: FacebookException) {
            AppLogger.error(error, "setUpFacebook onError")
            // An authorization error while a token is still cached logs that session out and
            // starts a new Facebook login. Other errors are only logged.
            if (error is FacebookAuthorizationException) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut()
                    loginWithFacebook()
                }
            }
        }
    })
}

/**
 * Google Sign-In setup and handling.
 */
private fun setupGoogleSignIn() {
    // Asks for an ID token for the configured web client id and for the email address, so the
    // sign-in result carries both.
    val signInOptions = GoogleSignInOptions.Builder(
        GoogleSignInOptions.DEFAULT_SIGN_IN
    )
        .requestIdToken(getString(R.string.default_web_client_id))
        .requestEmail()
        .build()

    // The client is only built here. startGoogleSignIn asks it for the sign-in intent, and
    // onActivityResult checks whether it is connected.
    googleApiClient = GoogleApiClient.Builder(this)
        .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
        .build()
}

/**
 * Needs setupGoogleSignIn to have run first. The result comes back in onActivityResult under
 * RC_GOOGLE_SIGN_IN.
 */
private fun startGoogleSignIn() {
    val signInIntent = Auth.GoogleSignInApi.getSignInIntent(
        googleApiClient!!
    )
    startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN)
}

private fun loginWithFacebook() {
    // Only the email read permission is requested. The Graph request later reads the email and
    // relies on this permission.
    val permissions = Arrays.asList(
        "email"
    )
        LoginManager.getInstance().logInWithReadPermissions(this, permissions)
    }

    /**
     * Stores the checkbox state in rememberMe.
     */
    private fun onRememberMeChanged(buttonView: CompoundButton, isChecked: Boolean) {
        rememberMe = isChecked
    }

    private fun showRegisterForm() {
        // The login panel slides up by its own height over 700 ms. When it ends, login is hidden
        // and the registration panel appears at once, without animation.
        findViewById<LinearLayout>(R.id.layout_login)
            .animate()
            .translationY(-findViewById<LinearLayout>(R.id.layout_login).height.toFloat())
            .setDuration(700).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LinearLayout>(R.id.layout_login).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layout_register).visibility = View.VISIBLE
                }
            })
    }

    private fun showLoginForm() {
        // Login is made visible and placed one height above its resting spot, then slides down to
        // 0 while its opacity is restored. Registration stays visible until the slide ends.
        findViewById<LinearLayout>(R.id.layout_login).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_login).translationY = -findViewById<LinearLayout>(R.id.layout_login).height.toFloat()

        findViewById<LinearLayout>(R.id.layout_login).animate().translationY(0F).alpha(1.0F)
            .setDuration(700).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LinearLayout>(R.id.layout_register).visibility = View.GONE
                }
            })
    }

    private fun showForgotPasswordForm() {
        // The login panel slides up and fades out. When it ends, its opacity is reset to 1 so a
        // later show is not invisible, and the reset panel is shown.
        findViewById<LinearLayout>(R.id.layout_login).animate()
            .translationY(-findViewById<LinearLayout>(R.id.layout_login).height.toFloat())
            .setDuration(700).alpha(0F).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LinearLayout>(R.id.layout_login).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layout_login).alpha = 1.0F
                    findViewById<LinearLayout>(R.id.layout_reset_password).visibility = View.VISIBLE
                }
            })
    }

    private fun showLoginFormAfterReset() {
        // Works like showLoginForm but does not animate opacity. It relies on
        // showForgotPasswordForm having restored the panel's opacity to 1.
        findViewById<LinearLayout>(R.id.layout_login).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_login).translationY = -findViewById<LinearLayout>(R.id.layout_login).height.toFloat()

        findViewById<LinearLayout>(R.id.layout_login).animate().translationY(0F)
            .setDuration(700).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LinearLayout>(R.id.layout_reset_password).visibility = View.GONE
                }
            })
    }

    private fun hideKeyboard() {
        // Hides the soft keyboard using the window token of each login field, so it closes
        // whichever field has focus.
        val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<TextInputEditText>(R.id.text_input_login_password).windowToken, 0)
        imm.hideSoftInputFromWindow(findViewById<TextInputEditText>(R.id.text_input_login_email).windowToken, 0)
    }

    private fun validateEmailAndPassword(email: String?, password: String?): Boolean {
        // The checks run in order: empty email, then empty password, then email format. Each
        // failure shows a short toast and returns false at the first problem. The password's
        // content is not checked beyond being non-empty.
        if (email==null || email.isEmpty()) {
            Toast.makeText(
                this,
                resources.getString(R.string.pls_enter_valid_email),
                Toast.LENGTH_SHORT
            )
                .show()
            return false
        } else if (password==null || password.isEmpty()) {
            Toast.makeText(
                this,
                resources.getString(R.string.pls_enter_valid_password),
                Toast.LENGTH_SHORT
            )
                .show()
            return false
        } else if (!Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE)
                .matcher(email).matches()
        ) {
            Toast.makeText(
                this,
                resources.getString(R.string.pls_enter_valid_email),
                Toast.LENGTH_SHORT
            )
                .show()
            return false
        }

        return true
    }


    /**
     * Builds a RegistrationRequest from user-inputted data.
     * @return RegistrationRequest object if all fields are valid, otherwise null.
     */
    private fun buildRegistrationRequest(): RegistrationRequest? {
        // The name is trimmed and lowercased the same way as the email, so "Ana Pérez " becomes
        // "ana pérez". The password keeps its spaces.
        val name = findViewById<TextInputEditText>(R.id.text_input_register_name)!!.text!!.toString()
            .trim { it <= ' ' }.lowercase(Locale.getDefault())
        val email = findViewById<TextInputEditText>(R.id.text_input_register_email)!!.text!!.toString()
            .trim { it <= ' ' }.lowercase(Locale.getDefault())
        val password = findViewById<TextInputEditText>(R.id.text_input_register_password)!!.text!!.toString()

        // Only emptiness is checked, in the order name, email, password, and the first empty
        // field's toast is shown. Unlike the login and reset forms, the email format is not
        // matched here.
        when {
            name.isEmpty() -> {
                Toast.makeText(
                    applicationContext,
                resources.getString(R.string.login_fragment_invalid_name_prompt),
                Toast.LENGTH_LONG
                ).show()
                return null
            }
            email.isEmpty() -> {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.pls_enter_valid_email),
                    Toast.LENGTH_LONG
                ).show()
                return null
            }
            password.isEmpty() -> {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.pls_enter_valid_password),
                    Toast.LENGTH_LONG
                ).show()
                return null
            }
        }

        // The whole normalized name goes into first_name.
        return RegistrationRequest().apply {
            first_name = name
            this.email = email
            this.password = password
        }
    }


    /**
     * A nested class, so it holds the activity explicitly. Confirming the dialog finishes that
     * activity, and cancelling does nothing.
     */
    class FinishOnDialogActionListener(private val activity:LoginActivity) : BaseActivity.DialogActionListener {
        override fun onDialogConfirmed() {
            activity.finish()
        }

        override fun onDialogCancelled() {
        }
    }

    override fun onActivityResult(requestCode : Int,
                             resultCode : Int,
                             data : Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 9001 marks the Google sign-in result. Every other result goes to the
        // Facebook callback manager.
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data!!)
            handleGoogleSignInResult(result!!)
        } else {
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }

        // After either result, a connected Google client is signed out, which clears the Google
        // account cached by the client.
        if (googleApiClient != null) {
            if (googleApiClient!!.isConnected()) {
                Auth.GoogleSignInApi.signOut(googleApiClient!!)
            }
        }
    }

    /**
     * Handles the result of a Google Sign-In attempt.
     * @param result The result of the Google Sign-In attempt.
     */
    private fun handleGoogleSignInResult(result: GoogleSignInResult) {
        try {
            // Each `!!` below throws NullPointerException when that profile field is missing, and
            // the catch reports it the same way as a failed result. For example, an account
            // without a family name ends in the "Google login error" alert.
            if (result.isSuccess()) {
                val acct = result.signInAccount
                val personName = acct!!.displayName!!
                val personFamilyName = acct.familyName!!
                val personGivenName = acct.givenName!!
                val personEmail = acct.email!!
                val personPhoto = acct.photoUrl
                AppLogger.debug("acct.toString(): $acct")
                AppLogger.debug("acct.getDisplayName(): $personName")
                AppLogger.debug("acct.getFamilyName(): $personFamilyName")
                AppLogger.debug("acct.getGivenName(): $personGivenName")
                AppLogger.debug("acct.getEmail(): $personEmail")
                AppLogger.debug("acct.getPhotoUrl(): $personPhoto")

                // The shared provider fields are overwritten with Google values before the call,
                // so Facebook values are not reused.
                loginProvider = "google"

                socialId = acct.id

                // A missing photo sends no avatar, not one left by an earlier Facebook attempt.
                if (acct.photoUrl != null) {
                    photoUrl = acct.photoUrl!!.toString()
                } else photoUrl = null

                // Sends the account's display name and email with the current appConfig. The
                // result arrives through the signInSuccess observer.
                viewmodel.socialLogin(
                    acct.displayName,
                    acct.email,
                    socialId,
                    loginProvider,
                    photoUrl,
                    packageManager,
                    appConfig,
                    packageName
                )
            } else {
                showAlert("Google login error")
            }
        } catch (ex: NullPointerException) {
            AppLogger.error(ex, "NullPointerException - LoginActivity@handleSignInResult ")
            showAlert("Google login error")
        }
    }

    /**
     * Updates the application configuration.
     * @param config The new AppConfig object.
     */
    private fun updateAppConfig(config: AppConfig) {
        // The whole config is replaced, and the next login call uses the new one.
        appConfig = config
    }

    companion object {
        /**
         * Used when starting the Google sign-in and when matching its result in onActivityResult.
         */
        private const val RC_GOOGLE_SIGN_IN = 9001
    }
}
