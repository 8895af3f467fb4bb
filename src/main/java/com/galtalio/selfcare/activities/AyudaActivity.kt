/*
 * Hosts the help chat as a web page inside a WebView, or sends the user to the store page for the
 * system WebView when the device has none. onCreate picks the path, and setupWebView configures
 * the view and loads the chat address. The chrome client's file chooser hands a pending callback
 * to onActivityResult, which answers it with the picked files. Back presses step through the page
 * history before the activity is left.
 */
package com.galtalio.selfcare.activities

import android.content.ComponentName
import android.content.Intent
import android.content.res.AssetManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton

import androidx.lifecycle.ViewModelProvider

import zb.BaseActivity

import com.orhanobut.logger.Logger
import com.galtalio.selfcare.R
import com.galtalio.selfcare.views.ProgressViewUI.CircularProgressBar

import config.ApiConfig

import javax.inject.Inject


import jd.AyudaViewModel
import jd.ViewModelFactory

class AyudaActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in onCreate from the injected factory; fetchHelpData is called whether or not a web
     * view is available.
     */
    lateinit var viewmodel: AyudaViewModel
    /**
     * Pending answer for the page's file input. It is set in onShowFileChooser and cleared once
     * answered, so it is never called twice.
     */
    private var fileCallback: ValueCallback<Array<Uri?>>? = null
    /**
     * Tags the chooser request so onActivityResult can tell its result apart from any other.
     */
    private val fileChooserRequestCode = 1

    @Inject
    lateinit var viewmodelFactory: ViewModelFactory

    private fun setupListeners() {
        initBaseViews()
        findViewById<ImageButton>(R.id.chat_back_button).setOnClickListener(this)
    }

    private fun setupWebView() {
        // Cookies from other origins are kept for pages shown in this web view.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(findViewById(R.id.web_view), true)
        val progressBar = findViewById<CircularProgressBar>(R.id.progress_bar)
        // The spinner stays visible until onProgressChanged reports a finished load.
        progressBar.showProgress()
        findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        // Nothing is served from the cache, so each visit fetches the chat page again.
        findViewById<WebView>(R.id.web_view).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        findViewById<WebView>(R.id.web_view).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.web_view).settings.databaseEnabled = true
        findViewById<WebView>(R.id.web_view).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.web_view).settings.useWideViewPort = true
        findViewById<WebView>(R.id.web_view).settings.loadsImagesAutomatically = true

        findViewById<WebView>(R.id.web_view).settings.mixedContentMode =
            WebSettings.MIXED_CONTENT_NEVER_ALLOW

        findViewById<WebView>(R.id.web_view).settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        findViewById<WebView>(R.id.web_view).settings.pluginState = WebSettings.PluginState.ON

        // A plain client keeps link navigation inside this view instead of handing it to a
        // browser.
        findViewById<WebView>(R.id.web_view).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.web_view).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.web_view).settings.javaScriptCanOpenWindowsAutomatically = true
        findViewById<WebView>(R.id.web_view).webChromeClient = object : WebChromeClient() {

            override fun onShowFileChooser(
                view: WebView,
                callback: ValueCallback<Array<Uri?>>?,
                params: FileChooserParams?
            ): Boolean {
                super.onShowFileChooser(view, callback, params)
                fileCallback = callback
                try {
                    val intent: Intent? = params?.createIntent()
                    // Any file type is offered, whatever the page's accept list asked for.
                    intent?.type = "*/*"
                    // If no activity can handle the intent, the request is answered with no file,
                    // so the page can open the chooser again.
                    startActivityForResult(intent!!, fileChooserRequestCode)
                } catch (e: Exception) {
                    // Also reached when params is null, since the intent is then null and the
                    // non-null assertion throws.
                    callback?.onReceiveValue(null)
                    fileCallback = null
                }
                // Returning true tells the web view that this client owns the callback and will
                // answer it.
                return true
            }

            override fun onProgressChanged(view: WebView, progress: Int) {
                // Progress runs from 0 to 100, and only a finished load hides the spinner.
                if (progress >= 100) {
                    val progressBar = findViewById<CircularProgressBar>(R.id.progress_bar)
                    progressBar.hideProgress()
                }
            }
        }
        // The path is appended with no separator, so a base URL ending in "/" yields
        // ".../webview/chat".
        val url = ApiConfig.getBaseUrl().toString() + "webview/chat"
        Logger.d("--->>> $url")
        findViewById<WebView>(R.id.web_view).loadUrl(url)
    }

    private fun isPackageInstalled(packagename: String?): Boolean {
        // Linear scan of every installed app, matched by exact package name.
        val applications =
            packageManager.getInstalledApplications(0)
        for (app in applications) {
            if (app.packageName == packagename) {
                return true
            }
        }
        return false
    }

    private fun openPlayStoreForWebView() {
        val webViewPackageName = "com.google.android.webview"
        val marketUri = Uri.parse("market://details?id=$webViewPackageName")
        val intent = Intent(Intent.ACTION_VIEW, marketUri)
        var otherAppInstalled = false
        // Only the Play Store's own activity is used, and its component is set explicitly so it
        // launches directly without an app chooser.
        for (resolveInfo in packageManager.queryIntentActivities(intent, 0)) {
            if (resolveInfo.activityInfo.applicationInfo.packageName == "com.android.vending") {
                val componentName =
                    ComponentName(
                        resolveInfo.activityInfo.applicationInfo.packageName,
                        resolveInfo.activityInfo.name
                    )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.component = componentName
                startActivity(intent)
                otherAppInstalled = true
                break
            }
        }

        // Without the Play Store app, open the store page in the browser
        if (!otherAppInstalled) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$webViewPackageName")
                )
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == fileChooserRequestCode) {

            // parseResult turns the result code and data into the picked Uris, giving null when
            // the user cancelled.
            fileCallback?.onReceiveValue(
                WebChromeClient.FileChooserParams.parseResult(resultCode, intent)
            )
            fileCallback = null
        }
    }

    override fun onBackPressed() {
        // The web view is missing when the layout was never set
        try {
            // While the page has history, back steps through it; the activity closes only from the
            // first page.
            if (findViewById<WebView>(R.id.web_view).canGoBack()) {
                findViewById<WebView>(R.id.web_view).goBack()
            } else {
                super.onBackPressed()
                applyExitTransition()
            }
        } catch (e: NullPointerException) {
            // This path closes the activity without applyExitTransition.
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewmodelFactory must already be injected at this point, or the lateinit read throws.
        viewmodel = ViewModelProvider(this, viewmodelFactory).get(AyudaViewModel::class.java)
        viewmodel.fetchHelpData()
        // The window resizes for the keyboard so the chat input stays visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Both checks must fail: there is no WebView system feature and no WebView package. The
        // activity then closes and opens the store page, and the layout is never set.
        if (!packageManager.hasSystemFeature("android.software.webview") && !isPackageInstalled("com.google.android.webview")) {
            onBackPressed()
            openPlayStoreForWebView()
        } else {
            setContentView(R.layout.activity_ayuda)
            setupListeners()
            setupWebView()
        }
    }

    override fun getAssets(): AssetManager {
        return resources.assets
    }

    /**
     * The chat back button is the only view given this listener.
     */
    override fun onClick(v: View) {
        onBackPressed()
    }
}
