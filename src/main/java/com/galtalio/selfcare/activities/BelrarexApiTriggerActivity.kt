/*
 * Loads a URL passed as the "url" extra into a WebView with JavaScript, DOM storage and
 * third-party cookies enabled, and reports RESULT_CANCELED when the user leaves. If the device
 * lacks the WebView feature and the WebView package is not in the installed list, no layout is
 * set. The URL is then sent to an ACTION_VIEW handler and the WebView's store page is opened. The
 * Play Store app is used when it resolves the market link, and the store's web page is used
 * otherwise. Back presses first walk the WebView history and close the screen only when there is
 * nothing left to go back to.
 */
package com.galtalio.selfcare.activities

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import com.galtalio.selfcare.R
import com.galtalio.selfcare.views.ProgressViewUI.CircularProgressBar
import sb.AppLogger
import zb.BaseActivity

class BelrarexApiTriggerActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays null when the extra is absent, and setupWebView then loads nothing.
     */
    private var url: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val launchIntent = intent
        if (launchIntent != null) {
            url = launchIntent.getStringExtra("url")
        }
        AppLogger.log("url ---> $url")

        /* Handling Keyboard */
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // The fallback runs only when both checks fail; having either the system feature or the
        // package is enough to build the WebView.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW) && !isPackageInstalled(
                "com.google.android.webview"
            )
        ) {
            // No content view is set on this path, so the findViewById call in onBackPressed gets
            // null and its NullPointerException is caught there; openUrl and the store launch
            // still run afterwards.
            onBackPressed()
            openUrl(url)
            openWebViewInPlayStore()
        } else {
            setContentView(R.layout.activity_belrarex_api_trigger)
            setupListeners()
            setupWebView()
        }
    }

    private fun setupListeners() {
        initBaseViews()
        findViewById<ImageButton>(R.id.image_button_recarga_close).setOnClickListener(this)
    }

    private fun setupWebView() {
        val cookieManager = CookieManager.getInstance()
        // Third-party cookies are enabled for this WebView instance before any page is loaded.
        cookieManager.setAcceptThirdPartyCookies(this.findViewById<WebView>(R.id.belrarex_web_view), true)
        // The spinner shown here is hidden only when onProgressChanged reports 100.
        this.findViewById<CircularProgressBar>(R.id.progress_bar).showProgress()
        this.findViewById<WebView>(R.id.belrarex_web_view).getSettings().setJavaScriptEnabled(true)
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even if it has expired, and uses the
        // network only when nothing is cached.
        this.findViewById<WebView>(R.id.belrarex_web_view).getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        this.findViewById<WebView>(R.id.belrarex_web_view).getSettings().loadWithOverviewMode = true
        this.findViewById<WebView>(R.id.belrarex_web_view).getSettings().databaseEnabled = true
        this.findViewById<WebView>(R.id.belrarex_web_view).getSettings().domStorageEnabled = true
        this.findViewById<WebView>(R.id.belrarex_web_view).getSettings().useWideViewPort = true
        this.findViewById<WebView>(R.id.belrarex_web_view).getSettings().loadsImagesAutomatically = true
        this.findViewById<WebView>(R.id.belrarex_web_view).getSettings()
            .setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        this.findViewById<WebView>(R.id.belrarex_web_view).getSettings()
            .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        this.findViewById<WebView>(R.id.belrarex_web_view).getSettings()
            .setPluginState(WebSettings.PluginState.ON)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        this.findViewById<WebView>(R.id.belrarex_web_view)
            .setWebViewClient(WebViewClient())
        this.findViewById<WebView>(R.id.belrarex_web_view)
            .getSettings().loadWithOverviewMode = true
        this.findViewById<WebView>(R.id.belrarex_web_view)
            .getSettings().javaScriptCanOpenWindowsAutomatically = true
        this.findViewById<WebView>(R.id.belrarex_web_view)
            .setWebChromeClient(object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    if (newProgress >= 100) {
                        this@BelrarexApiTriggerActivity.findViewById<CircularProgressBar>(R.id.progress_bar)
                            .hideProgress()
                    }
                }
            })
        // This comes after the earlier MIXED_CONTENT_ALWAYS_ALLOW call, so compatibility mode is
        // the setting in effect when the URL loads.
        this.findViewById<WebView>(R.id.belrarex_web_view).getSettings()
            .setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        this.url?.let { this.findViewById<WebView>(R.id.belrarex_web_view).loadUrl(it) }
    }

    /**
     * Linear scan of the installed applications (flags 0) that returns true on the first exact
     * package-name match and false otherwise.
     */
    private fun isPackageInstalled(p: String): Boolean {
        val pm = packageManager
        val applications = pm.getInstalledApplications(
            0
        )
        for (app in applications) {
            if (app.packageName.equals(p)) return true
        }
        return false
    }

    private fun openUrl(link: String?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(link)
        startActivity(intent)
    }

    /**
     * Sends the market link straight to the first resolved activity that belongs to the Play Store
     * package; if none does, it opens the https store page instead.
     */
    private fun openWebViewInPlayStore() {
        val googleWebview = "com.google.android.webview"
        val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$googleWebview"))
        var marketFound = false

        // find all applications able to handle our rateIntent
        val otherApps = packageManager.queryIntentActivities(rateIntent, 0)
        for (otherApp in otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName == "com.android.vending") {
                val otherAppActivity = otherApp.activityInfo
                val componentName = ComponentName(
                    otherAppActivity.applicationInfo.packageName,
                    otherAppActivity.name
                )
                // make sure it does NOT open in the stack of your activity
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // task reparenting if needed
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                // if the Google Play was already open in a search result
                //  this make sure it still go to the app page you requested
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // this make sure only the Google Play app is allowed to
                // intercept the intent
                rateIntent.component = componentName
                startActivity(rateIntent)
                marketFound = true
                break
            }
        }

        // if GP not present on device, open web browser
        if (!marketFound) {
            val webIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$googleWebview")
            )
            startActivity(webIntent)
        }
    }

    /**
     * Each press steps back one page while the WebView has history; only then does the activity
     * finish with RESULT_CANCELED and the exit transition.
     */
    override fun onBackPressed() {
        try {
            if (findViewById<WebView>(R.id.belrarex_web_view).canGoBack()) {
                findViewById<WebView>(R.id.belrarex_web_view).goBack()
            } else {
                super.onBackPressed()
                this.setResult(RESULT_CANCELED)
                applyExitTransition()
            }
        } catch (e: NullPointerException) {
            super.onBackPressed()
            this.setResult(RESULT_CANCELED)
        }
    }

    /* Cancelling the purchase */
    override fun onClick(v: View) {
        // The result is set before onBackPressed, so it is already CANCELED even when the press
        // only steps the WebView back a page.
        this.setResult(RESULT_CANCELED)
        this.onBackPressed()
    }
}
