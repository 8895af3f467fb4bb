/*
 * Shows one help answer, taking its title and description from the launching intent. A back button
 * closes the screen, and a chat button opens the help chat.
 */
package com.galtalio.selfcare.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import zb.BaseActivity

import com.galtalio.selfcare.R

import config.ApiConfig


class AyudaItemAnswer : BaseActivity() {
    private var description = ""
    private var title = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ayuda_item_answer)

        // If either extra is missing, onCreate returns early: the layout shows, but its texts stay
        // unset and neither button gets a listener.
        val descriptionExtra = intent.getStringExtra("description")
        if (descriptionExtra != null) {
            description = descriptionExtra
        } else {
            return
        }
        val titleExtra = intent.getStringExtra("title")
        if (titleExtra != null) {
            title = titleExtra
        } else {
            return
        }
        setupViews()
    }

    private fun setupViews() {
        findViewById<TextView>(R.id.description_text).text = description
        findViewById<TextView>(R.id.title_text).text = title
        findViewById<ImageButton>(R.id.back_button).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageButton>(R.id.chat_button).setOnClickListener {

            // Without a web view, the chat is opened in an external app
            if (!packageManager.hasSystemFeature("android.software.webview") && !isPackageInstalled("com.google.android.webview")) {
                openUrl(
                    ApiConfig.getBaseUrl().toString() + "webview/chat"
                )
            } else {
                intent = Intent(this, AyudaActivity::class.java)
                startActivity(intent)
            }
        }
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

    override fun onBackPressed() {
        super.onBackPressed()
        applyExitTransition()
    }

    private fun openUrl(start_url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(start_url)
        // When no app can handle the address, the tap does nothing.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }
}
