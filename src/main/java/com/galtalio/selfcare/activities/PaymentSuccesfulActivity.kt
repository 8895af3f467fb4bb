/*
 * Shows the result screen after a payment: it reads the amount, bundle name, optional toast
 * message and optional add-on name from the launching intent, fills the views, and sends taps
 * either to the invoice URL in a browser or back to MainActivity. At most one review prompt is
 * started while the preference flag stays set: checkGooglePlayServices sets the flag, then either
 * requests ReviewInfo or shows GooglePlayDialog when Play services are missing. When the
 * ReviewInfo request succeeds, its callback stores the result and calls startReviewFlow. The
 * manager field is assigned only inside requestReviewInfo, so startReviewFlow must run after it.
 */
package com.galtalio.selfcare.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.galtalio.selfcare.R
import com.galtalio.selfcare.views.TextViewCustomFont
import hd.AppPreferences
import hd.FirebaseManager
import dialogs.GooglePlayDialog
import sb.AppLogger
import zb.BaseActivity
import javax.inject.Inject

class PaymentSuccesfulActivity : BaseActivity(), View.OnClickListener {

    private var amount =""
    private var bundleName = ""
    private var message: String? = null
    private var addOnPackageName: String? = ""

    private var reviewInfo: ReviewInfo? = null

    @Inject
    lateinit var firebaseManager: FirebaseManager

    /**
     * Assigned in requestReviewInfo; as a lateinit property, reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var manager: ReviewManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_succesful)
        initBaseViews()

        // With no extras, the fields keep their defaults: empty amount and bundle name, null
        // message and empty add-on name. With extras, a missing amount, bundle name or message
        // becomes an empty string, but addOnPackageName has no default and can become null.
        intent.extras?.let {
            amount = it.getString("amount","")
            bundleName = it.getString("bundle_name","")
            message = it.getString("message","")
            addOnPackageName = it.getString("addOnPackageName")
        }

        if (!message.isNullOrEmpty()) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
        setupViews()
        checkGooglePlayServices()
    }

    private fun startReviewFlow() {
        // reviewInfo is set only by the successful callback in requestReviewInfo, so the null
        // branch covers a call made before that callback.
        if(reviewInfo != null) {
            val flow = manager.launchReviewFlow(this, reviewInfo!!)

            flow.addOnFailureListener { _ ->
                AppLogger.debug("rating unsuccess")
            }.addOnCompleteListener { _ ->
                AppLogger.debug("rating success")
            }
        } else {
            AppLogger.debug("reviewInfo is null ")
        }
    }

    private fun requestReviewInfo(){
        val reviewManager = ReviewManagerFactory.create(this)
        manager = reviewManager
        AppLogger.debug("start request in-app reviews")

        val task = reviewManager.requestReviewFlow()
        // On a failed task, both this listener's else branch and the failure listener below log,
        // so one failure produces two log lines.
        task.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                reviewInfo = request.result
                AppLogger.debug("reviewInfo start here")
                startReviewFlow()
            } else {
                AppLogger.debug("error request")
            }
        }
        task.addOnFailureListener {
            AppLogger.debug("reviewInfo failed")
        }
    }

    private fun setupViews() {
        // The first $ is literal and the second starts the template, so an amount of "150"
        // displays as "$150".
        findViewById<TextViewCustomFont>(R.id.text_amount).text = "$$amount"
        findViewById<TextViewCustomFont>(R.id.text_bundle_name).text = "| $bundleName"
        findViewById<Button>(R.id.button_go_to_start).setOnClickListener(this)
        findViewById<ImageButton>(R.id.image_button_payment_success_close).setOnClickListener(this)
        findViewById<Button>(R.id.button_facturar).setOnClickListener(this)

        if(!addOnPackageName.isNullOrEmpty()){
            findViewById<LinearLayout>(R.id.layout_add_on).visibility = View.VISIBLE
            findViewById<TextViewCustomFont>(R.id.text_add_on_package_name).text = addOnPackageName
        }else{
            // INVISIBLE hides the add-on row but keeps its space in the layout, unlike GONE.
            findViewById<LinearLayout>(R.id.layout_add_on).visibility = View.INVISIBLE
        }
    }

    fun isGooglePlayAvailable(activity: Activity): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(activity)
        // Any status other than SUCCESS, such as a missing or outdated Play services install,
        // counts as unavailable.
        return result == ConnectionResult.SUCCESS
    }

    fun checkGooglePlayServices() {
        // The flag is set before Play services are checked or the review is requested, so neither
        // a failed request nor the dialog path is retried on later payments while the flag stays
        // true.
        if (!AppPreferences.isReviewPrompted()) {
            AppPreferences.setReviewPrompted(true)

            if (isGooglePlayAvailable(this)) {
                AppLogger.debug("gplay is available")
                requestReviewInfo()
            } else {
                AppLogger.debug("gplay is not available")
                GooglePlayDialog(this).show()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        applyExitTransition()
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.button_facturar -> {
                //se direcciona a factura virtual
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(AppPreferences.getInvoiceUrl())
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    AppLogger.error("ActivityFoundException - PaymentSuccesfulActivity@onClick")
                    firebaseManager.recordException(e)
                }
            }
            R.id.button_go_to_start, R.id.image_button_payment_success_close -> {
                //se direcciona al home
                val intent = Intent(this, MainActivity::class.java)
                // With CLEAR_TOP, if MainActivity is already in the task, every activity above it,
                // this one included, is finished rather than left on the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
    }
}
