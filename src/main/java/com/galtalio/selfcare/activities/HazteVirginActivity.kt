/*
 * Shows a remote web page in a WebView with JavaScript, DOM storage, third-party cookies and pinch
 * zoom turned on, and with caching turned off. Back moves through the page history before leaving
 * the screen, and the image button closes the screen. On creation it clears the dynamic link and
 * session state.
 */
package com.galtalio.selfcare.activities

import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import com.galtalio.selfcare.R
import hd.DynamicLinkHelper
import kotlinx.android.synthetic.main.activity_compra_tu_chip.*
import zb.BaseActivity

class HazteVirginActivity : BaseActivity(), View.OnClickListener {

    /**
     * The system back key walks back through the WebView history and only leaves the activity when
     * there is no earlier page.
     */
    override fun onBackPressed() {
        if (webview_compraTuChip.canGoBack()) {
            webview_compraTuChip.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compra_tu_chip)
        imgBtn_backwebview.setOnClickListener(this)

        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(webview_compraTuChip, true)

        val webSettings: WebSettings = webview_compraTuChip.settings
        webSettings.javaScriptEnabled = true

        // LOAD_NO_CACHE fetches every resource from the network, so the page always shows current
        // content and does not load offline.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        webSettings.domStorageEnabled = true

        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.setSupportZoom(true)

        webSettings.defaultTextEncodingName = "utf-8"
        webview_compraTuChip.loadUrl("https://carrier.example/compra-tu-chip")

        DynamicLinkHelper.clearLink()
        DynamicLinkHelper.clearSession()
    }

    override fun onClick(view: View) {
        // Only imgBtn_backwebview is registered with this listener, so any click closes the screen
        // without going back through the page history.
        finish()
    }
}
