/*
 * Runs app startup: loads initial data, enforces a minimum app version, logs a saved session back
 * in, then opens MainActivity with any deep link recorded. Control runs through the ViewModel's
 * LiveData: appVersion either blocks with an update dialog or calls continueStartup; miscUrls then
 * picks a social login, a password login or no login; and proceedResult or the no-login branch
 * feeds proceedToNextScreen. That method starts the dynamic-link lookup, and both its success and
 * failure callbacks start MainActivity and finish this activity. A failed load shows an error
 * dialog and a retry button that restarts from loadInitialData.
 */
package com.galtalio.selfcare.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.galtalio.selfcare.R
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import hd.AppPreferences
import hd.DynamicLinkHelper
import hd.RxBus
import javax.inject.Inject
import jd.SplashViewModel
import jd.ViewModelFactory
import kotlinx.android.synthetic.main.activity_splash.*
import sb.AppLogger
import tc.NotificationEvent
import zb.BaseActivity

class SplashActivity : BaseActivity() {

    @Inject
    lateinit var viewmodelFactory: ViewModelFactory

    @Inject
    lateinit var appPrefsHelper: AppPreferences

    @Inject
    lateinit var mBasedDynamicLink: DynamicLinkHelper

    private lateinit var splashViewModel: SplashViewModel
    private lateinit var retryButton: Button

    /**
     * Whether a link was taken for this launch; copied into the helper's session flag before the
     * lookup when no link is stored, and again after it succeeds.
     */
    private var linkHandled = false
    /**
     * Stays -1 until setupSplashUi sets it, and the version check skips the comparison while it is
     * -1.
     */
    private var currentVersionCode: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        splashViewModel = ViewModelProvider(this, viewmodelFactory)
            .get(SplashViewModel::class.java)

        // Must run first: it assigns retryButton and currentVersionCode, which the observers read.
        setupSplashUi()
        // Runs before loadInitialData, so the password is restored before miscUrls can trigger
        // handleSocialLogin.
        restoreUserSession()
        observeSplashViewModel()

        splashViewModel.loadInitialData()
    }

    public override fun onStop() {
        super.onStop()
    }

    // -------------------------------------------------------------------------------------------------------
    // App Flow
    // -------------------------------------------------------------------------------------------------------

    /**
     * Restores the saved password of a logged-in session when the current one is empty
     */

    private fun restoreUserSession() {
        // All three conditions must hold, so a non-empty current password is never overwritten.
        if (appPrefsHelper.isLoggedIn() &&
            appPrefsHelper.hasSession() &&
            appPrefsHelper.getPassword().isEmpty()
        ) {
            appPrefsHelper.setPassword(appPrefsHelper.getStoredPassword())
        }
    }

    /**
     * Opens the play store for version update
     */
    private fun openPlayStore() {
        val url = "https://play.google.com/store/apps/details?id=com.galtalio.selfcare"
        val intent = Intent(Intent.ACTION_VIEW)
            .setData(Uri.parse(url))
        startActivity(intent)
    }

    /**
     * A non-null tempId extra is republished on RxBus as a NotificationEvent. The dynamic-link
     * success path also calls this directly with the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val tempId = intent.getStringExtra("tempId")

        if (tempId != null) {
            AppLogger.log("mainActivity@tempId2 -> $tempId")
            AppLogger.log("NOTIFICATION RECEIVED USING ACTION VIEW!!!")

            RxBus.post(NotificationEvent(tempId))

        }

    }


    // -------------------------------------------------------------------------------------------------------
    // Private Methods
    // -------------------------------------------------------------------------------------------------------

    private fun setupSplashUi() {

        Glide.with(this)
            .load(R.drawable.bg_splash_screen)
            .into(background_image)

        retryButton = findViewById(R.id.button_retry)
        // Hides itself and reruns the whole load; errorMessage shows it again on the next failure.
        retryButton.setOnClickListener {
            retryButton.visibility = View.GONE
            splashViewModel.loadInitialData()
        }

        currentVersionCode = 188
        version_text.setText("v5.9.7")
        appPrefsHelper.setAppVersion("v5.9.7")

    }

    private fun handleSocialLogin() {
        val loginType = appPrefsHelper.getLoginType()
        val userName = appPrefsHelper.getLoginUser()
        val token = appPrefsHelper.getSocialToken()
        val password = appPrefsHelper.getPassword()

        // A login type of facebook or google selects the token login; any other value falls back
        // to user name and password. Either result returns through proceedResult.
        val isFacebookSession = loginType == "facebook"
        val isGoogleSession = loginType == "google"

        if (isFacebookSession || isGoogleSession) {
            splashViewModel.loginWithSocial(token, userName, loginType)
        } else {
            splashViewModel.loginWithPassword(userName, password)
        }
    }

    private fun proceedToNextScreen(isSessionActive: Boolean) {
        // Clearing here means the next launch's miscUrls check takes the no-login path.
        if (!isSessionActive) {
            appPrefsHelper.clearSession()
        }

        startDynamicLinkFlow(isSessionActive)
    }

    private fun startDynamicLinkFlow(isSessionActive: Boolean) {
        AppLogger.log("start dynamic link")
        // With no stored link, the helper is reset to an empty link and a cleared link flag before
        // the lookup, and its session flag takes the current linkHandled.
        if (!mBasedDynamicLink.hasLink()) {
            mBasedDynamicLink.setLink("")
            mBasedDynamicLink.setLinkFlag(false)
            mBasedDynamicLink.setSessionFlag(linkHandled)
        }

        AppLogger.log("---> ${mBasedDynamicLink.getLink()} ${mBasedDynamicLink.hasLink()} ${mBasedDynamicLink.getStatus()}")
        mBasedDynamicLink.setPendingLink("", isSessionActive)

        // Reads this activity's launch intent; the listeners are bound to this activity, so they
        // are removed if it stops before the lookup completes.
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                if (pendingDynamicLinkData != null) {
                    // Get deep link from result (may be null if no link is found)
                    val deepLink: Uri? = pendingDynamicLinkData.link

                    // The link's last path segment becomes the stored link, the link flag takes
                    // the session state, and onNewIntent republishes any tempId.
                    if (deepLink != null) {
                        //read deep link
                        AppLogger.log("SplashActivity@DynamicLinkLogin -> $deepLink ${deepLink.path} ${deepLink.lastPathSegment} ${deepLink.pathSegments}")
                        linkHandled = true
                        mBasedDynamicLink.setLink(deepLink.lastPathSegment)
                        mBasedDynamicLink.setLinkFlag(isSessionActive)
                        onNewIntent(intent)
                    } else {

                        // Data without a link keeps a link stored earlier and marks it handled.
                        if (mBasedDynamicLink.hasLink()) {
                            linkHandled = true
                            mBasedDynamicLink.setLinkFlag(isSessionActive)
                        } else {
                            linkHandled = false
                        }
                        AppLogger.log("---> 1 ${mBasedDynamicLink.getLink()} ${mBasedDynamicLink.hasLink()} ${mBasedDynamicLink.getStatus()}")
                    }
                } else if (mBasedDynamicLink.hasLink()) {
                    // No dynamic-link data but a stored link: the link flag is updated only if the
                    // stored link is all digits, so 4821 sets it and abc does not.
                    linkHandled = true
                    val link = mBasedDynamicLink.getLink()
                    if (link != null) {
                        if (matchesDigits(link)) {
                            mBasedDynamicLink.setLinkFlag(isSessionActive)
                        }
                        AppLogger.log("---> 2 ${mBasedDynamicLink.getLink()} ${mBasedDynamicLink.hasLink()} ${mBasedDynamicLink.getStatus()}")
                    }
                } else {
                    // Neither source gave a link, so the plain intent URI is tried; its last path
                    // segment is stored only if all digits. A missing URI or segment throws from
                    // the !! operators, which is logged and leaves linkHandled false.
                    linkHandled = false
                    val data = intent.data

                    try {
                        AppLogger.log("Deeplink pincode -> ${data!!.lastPathSegment!!}")
                        if (matchesDigits(data.lastPathSegment!!)) {
                            linkHandled = true
                            mBasedDynamicLink.setLink(data.lastPathSegment)
                            mBasedDynamicLink.setLinkFlag(isSessionActive)
                        }

                    } catch (e: NullPointerException) {
                        AppLogger.log("onNewIntent nullpointer exception -> ")
                    }
                }

                // Each success branch ends here, so the final handled state is written once per
                // lookup.
                mBasedDynamicLink.setSessionFlag(linkHandled)

                AppLogger.log("---> 3 ${mBasedDynamicLink.getLink()} ${mBasedDynamicLink.hasLink()} ${mBasedDynamicLink.getStatus()}")

                AppLogger.log("proceed To main!!!")
                // Marked finished before MainActivity starts; finish() drops the splash from the
                // back stack.
                mBasedDynamicLink.setFinished(true)
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
            .addOnFailureListener(this) { e ->
                Log.d("DynamicLinkLogin", "getDynamicLink:onFailure", e)
                // On failure no link state is written, but MainActivity still opens.
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
    }


    private fun observeSplashViewModel() {

        splashViewModel.loadingState.observe(this) {
            if (this.splashViewModel.loadingCount > 0) {
                this.progress_bar.showProgress()
            } else {
                this.progress_bar.hideProgress()
            }
        }

        splashViewModel.errorMessage.observe(this) {
            this.showErrorDialog(it, this)
            retryButton.visibility = View.VISIBLE
        }

        splashViewModel.appVersion.observe(this) { model ->
            AppLogger.log("---> ${model.android} $currentVersionCode")
            val minVersion = model.minAndroidVersion
            if (minVersion != null) {
                // Blocks only when the version code is known and below the server minimum: with
                // currentVersionCode 188, a minimum of 190 shows the update dialog while 188
                // continues.
                if (currentVersionCode != -1 && currentVersionCode < minVersion.toInt()) {
                    val titleMsg = this.getString(R.string.msg_version_not_supported)
                    this.showDialog(
                        titleMsg, R.string.dialog_btn_update
                    ) { openPlayStore(); finish() }
                } else {
                    this.splashViewModel.continueStartup()
                }
            } else {
                // Without a minimum, startup stops here and the dialog's button closes the
                // activity.
                this.showDialog("Min version is null", R.string.dialog_btn_cancel
                ) { this.finish() }
            }
        }

        // The emitted value is unused; the event only signals that the login stage can start.
        splashViewModel.miscUrls.observe(this) {
            if (appPrefsHelper.isLoggedIn() && appPrefsHelper.hasSession()) {
                handleSocialLogin()
            } else {
                proceedToNextScreen(false)
            }
        }

        splashViewModel.proceedResult.observe(this) { isLoggedIn ->
            proceedToNextScreen(isLoggedIn)
        }
    }

    private fun matchesDigits(s: String): Boolean {
        // The whole string must be digits, so 123 matches while 12a does not.
        val pattern = Regex("\\d+")
        return pattern.matches(s)

    }
}
