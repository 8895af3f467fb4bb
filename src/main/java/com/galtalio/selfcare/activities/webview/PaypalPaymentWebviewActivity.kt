/*
 * Runs a web payment approval in a WebView and hands the outcome back to the caller as the
 * activity result. onCreate first checks that a WebView is available. If one is, it sets the
 * layout, lets readArguments read the approval URL and wire the close button, and then lets
 * setupWebView configure the view and load the page; that order must hold. When a finished page's
 * URL starts with the return prefix, the PayerID query value is returned with RESULT_OK, and the
 * close button returns RESULT_CANCELED. Without a WebView, the activity backs out and opens the
 * store listing for the WebView package.
 */
package com.galtalio.selfcare.activities.webview

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.AssetManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import com.galtalio.selfcare.R
import com.galtalio.selfcare.views.ProgressViewUI.CircularProgressBar
import zb.BaseActivity

class PaypalPaymentWebviewActivity : BaseActivity(), View.OnClickListener {

    private val initialState = 1
    private var approvalUrl: String? = null

    companion object {
        /**
         * Exposed through getRequestCode so a caller can match this activity's result.
         */
        private const val REQUEST_CODE = 101

        fun getRequestCode(): Int {
            return REQUEST_CODE
        }
    }

    private fun readArguments(extras: Bundle?) {
        val url = extras?.getString("approval_url")
        // A missing extra leaves approvalUrl null, and setupWebView then loads nothing.
        url?.let { approvalUrl = it }

        // initBaseViews and the close button lookup need the layout that onCreate sets before
        // calling this.
        initBaseViews()

        findViewById<ImageButton>(R.id.image_button_recarga_close).setOnClickListener(this)
    }

    private fun setupWebView() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(findViewById<WebView?>(R.id.web_view), true)
        findViewById<WebView>(R.id.web_view).settings.allowFileAccess = false
        // The spinner stays until onPageFinished hides it.
        findViewById<CircularProgressBar?>(R.id.progress_bar)!!.showProgress()

        findViewById<WebView>(R.id.web_view).let {
            it.settings.javaScriptEnabled = true
            it.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            it.settings.loadWithOverviewMode = true
            it.settings.databaseEnabled = true
            it.settings.domStorageEnabled = true
            it.settings.useWideViewPort = true
            it.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            it.settings.pluginState = WebSettings.PluginState.ON
            it.webViewClient = WebViewClient()
            it.settings.loadWithOverviewMode = true
            it.settings.javaScriptCanOpenWindowsAutomatically = true

            // This client replaces the plain WebViewClient assigned above; only the last
            // assignment takes effect.
            it.webViewClient = (object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    findViewById<CircularProgressBar>(R.id.progress_bar).hideProgress()
                    // A matching page ends the flow. PayerID is null if the query lacks it, and
                    // the caller still gets RESULT_OK with that null extra.
                    if (url.startsWith("https://carrier.example/")) {
                        val payerId = Uri.parse(url).getQueryParameter("PayerID")

                        setResult(RESULT_OK, Intent().putExtra("payerID", payerId))
                        finish()
                    }
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // Returning true keeps navigation inside this WebView. Links with http or
                    // https are loaded here, and links with any other scheme, such as market or
                    // intent, are dropped.
                    url?.takeIf { isWebUrl(it) }?.let { view?.loadUrl(it) }
                    return true
                }
            })

            findViewById<WebView>(R.id.web_view).settings.mixedContentMode =
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            approvalUrl?.takeIf { isWebUrl(it) }?.let {
                findViewById<WebView>(R.id.web_view).loadUrl(it)
            }
        }
    }

    private fun isWebUrl(url: String): Boolean {
        val scheme = Uri.parse(url).scheme?.lowercase() ?: return false
        return scheme == "https" || scheme == "http"
    }

    private fun isPackageInstalled(packageName: String): Boolean {
        val applications = packageManager.getInstalledApplications(0)
        for (application in applications) {
            if (application.packageName == packageName) {
                return true
            }
        }

        return false
    }

    private fun openWebViewInPlayStore() {
        val packageName = "com.google.android.webview"
        val webviewInPlayStoreIntent = Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + packageName))
        // Lists the activities that can open the market link, so the Play Store app can be
        // targeted directly when it is among them.
        val webviewInPlayStoreList: List<ResolveInfo> =
            packageManager.queryIntentActivities(webviewInPlayStoreIntent, 0)

        var isActivityFound = false
        for (info in webviewInPlayStoreList) {
            val activityInfo = info.activityInfo
            val activityPackageName = activityInfo.applicationInfo.packageName
            if (activityPackageName == "com.android.vending") {
                val activityName = activityInfo.name
                isActivityFound = true
                val componentName = ComponentName(activityPackageName, activityName)
                webviewInPlayStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                webviewInPlayStoreIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                webviewInPlayStoreIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                webviewInPlayStoreIntent.component = componentName
                startActivity(webviewInPlayStoreIntent)
                break
            }
        }

        // When no Play Store activity handles the market link, the store page opens in whatever
        // app handles web links.
        if (!isActivityFound) {
            val playStoreUrl = "https://play.google.com/store/apps/details?id=$packageName"
            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl))
            startActivity(webIntent)
        }
    }

    override fun onBackPressed() {
        try {
            // Back steps through the WebView history first and closes the activity only when there
            // is no history left.
            if (findViewById<WebView>(R.id.web_view).canGoBack()) {
                findViewById<WebView>(R.id.web_view).goBack()
            } else {
                super.onBackPressed()
                applyExitTransition()
            }
        } catch (e: NullPointerException) {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        // Only the close button has this listener, so any click means the user left the payment.
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // The approval URL is read from the launch extras, which a turned screen keeps; its saved
        // state does not hold it.
        val extras = intent.extras

        when {
            this.packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW) ||
                isPackageInstalled("com.google.android.webview") -> {
                setContentView(R.layout.activity_paypalpaymentwebview)
                readArguments(extras)
                setupWebView()
            }
            else -> {
                // Finishes this activity through the back handling before the store listing is
                // started.
                onBackPressed()
                openWebViewInPlayStore()
            }
        }
    }

    override fun getAssets(): AssetManager {
        return resources.assets
    }
}
