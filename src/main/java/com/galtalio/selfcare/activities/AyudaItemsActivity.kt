/*
 * Lists help subcategories as titled sections of help messages. onCreate reads the subcategory
 * list from the intent, and populateSections turns each titled subcategory into an AyudaSection in
 * adapterItems. The lazily built adapter receives that same list through getItems. setupListeners
 * runs first, so the list already has its vertical layout manager when populateSections sets the
 * adapter.
 */
package com.galtalio.selfcare.activities

import adapters.AyudaItemsAdapter

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import zb.BaseActivity

import com.galtalio.selfcare.R
import com.galtalio.selfcare.network.response.ayudaCategories.AyudaSubcategories
import com.galtalio.selfcare.network.response.ayudaCategories.HelpMessage

import config.ApiConfig

import models.AyudaSection


class AyudaItemsActivity : BaseActivity() {
    private val adapterItems = ArrayList<AyudaSection>()
    private val helpMessages = ArrayList<HelpMessage>()
    private val filteredMessages = ArrayList<HelpMessage>()
    /**
     * Built on first access, which populateSections makes after filling adapterItems, so the
     * adapter starts from the finished list.
     */
    val adapter: AyudaItemsAdapter by lazy { AyudaItemsAdapter(getItems()) }
    lateinit var mSubCategories: ArrayList<AyudaSubcategories>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ayuda_items)
        initBaseViews()
        setupListeners()
        val subCats =
            intent.getParcelableArrayListExtra<AyudaSubcategories>("subCategories") ?: return
        mSubCategories = subCats
        populateSections()
    }

    private fun populateSections() {
        // For example, three subcategories where one has a null title give two sections, in the
        // order received.
        for (i in 0 until mSubCategories.size) {
            val ayudas = ArrayList<HelpMessage>()
            // Each subcategory must carry a message list; a null list throws here.
            for (ayuda in mSubCategories[i].ayudaHelpMessageList!!) {
                ayudas.add(ayuda)
            }
            // Subcategories without a title get no section
            mSubCategories[i].title?.let { title ->
                AyudaSection(title, ayudas).apply {
                    adapterItems.add(this)
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    private fun setupListeners() {
        val activity = this

        findViewById<ImageButton>(R.id.back_button).setOnClickListener {
            activity.onBackPressed()

        }
        findViewById<ImageButton>(R.id.chat_button).setOnClickListener {

            // Without a web view, the chat is opened in an external app
            if (!packageManager.hasSystemFeature("android.software.webview") && !isPackageInstalled("com.google.android.webview")) {
                openUrl(
                    ApiConfig.getBaseUrl().toString() + "webview/chat"
                )
            } else {
                intent = Intent(activity, AyudaActivity::class.java)
                startActivity(intent)
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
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

    fun getItems(): ArrayList<AyudaSection> {
        return adapterItems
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
