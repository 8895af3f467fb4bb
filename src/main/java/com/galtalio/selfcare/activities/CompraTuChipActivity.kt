/*
 * Shows a fixed purchase page in a WebView with a back button that just finishes the activity, and
 * calls DynamicLinkHelper's initialize and then update on creation.
 */
package com.galtalio.selfcare.activities

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import com.galtalio.selfcare.R
import hd.DynamicLinkHelper
import zb.BaseActivity

class CompraTuChipActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compra_tu_chip)
        this.findViewById<ImageButton>(R.id.imgBtn_backwebview).setOnClickListener(this)
        // Loaded with the WebView's default settings, since none are changed here.
        this.findViewById<WebView>(R.id.webview_compraTuChip).loadUrl("https://carrier.example/compra-tu-chip")
        DynamicLinkHelper.initialize()
        DynamicLinkHelper.update()
    }

    override fun onClick(view: View) {
        this.finish()
    }
}
