package com.galtalio.selfcare.activities.mercadopago

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.MainActivity
import yb.ViewIds
import zb.BaseActivity

/**
 * Shown while a payment is pending; the close button returns to MainActivity, clearing the
 * activities above it.
 */
class InProgressPaymentActivity : BaseActivity(), View.OnClickListener {

    private var amount = ""
    private var bundleName = ""
    private var message: String? = null
    private var addOnPackageName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_in_progress_payment)
        initBaseViews()
        val extras = intent.extras

        extras?.let {
            amount = it.getString("amount", "")
            bundleName = it.getString("bundle_name", "")
            // Stored but never shown on this screen.
            message = it.getString("message", "")
            addOnPackageName = it.getString("addOnPackageName")
        }

        updateViews()
    }

    private fun updateViews() {
        findViewById<ImageButton>(ViewIds.imageButtonPaymentSuccessClose).setOnClickListener(this)
        // The "$" before the interpolation is a literal currency sign, so an amount of "150" shows
        // as "$150"; an empty amount shows just "$".
        findViewById<TextView>(ViewIds.amount).text = "$$amount"
        findViewById<TextView>(ViewIds.amountLabel).text = "$$amount"
        findViewById<TextView>(ViewIds.bundleNameText).text = bundleName
        findViewById<ImageButton>(ViewIds.imageButtonPaymentSuccessClose).setOnClickListener(this)
        // The message row is driven by addOnPackageName, not by the "message" extra; a missing or
        // empty add-on name hides both the text and its icon.
        if (addOnPackageName.isNullOrEmpty()) {
            findViewById<TextView>(ViewIds.messageText).visibility = View.GONE
            findViewById<TextView>(ViewIds.messageIcon).visibility = View.GONE
        } else {
            findViewById<TextView>(ViewIds.messageText).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.messageIcon).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.messageText).text = addOnPackageName
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        applyExitTransition()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.image_button_payment_success_close) {
            val intent = Intent(this@InProgressPaymentActivity,
                MainActivity::class.java)
            // CLEAR_TOP finishes every activity above an existing MainActivity, so the payment
            // screens are not left on the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }
}
