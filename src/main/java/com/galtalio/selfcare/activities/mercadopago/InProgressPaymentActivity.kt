/*
 * Shows the pending-payment screen. onCreate reads the launch extras into fields, and updateViews
 * then fills the layout from them, so the extras must be read first. The add-on package text
 * decides whether the message row is shown, and the close button returns to MainActivity.
 */
package com.galtalio.selfcare.activities.mercadopago

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.MainActivity
import zb.BaseActivity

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
            // Missing keys fall back to an empty string, so the screen still renders with blank
            // fields. The add-on name has no default and stays null when absent.
            amount = it.getString("amount", "")
            bundleName = it.getString("bundle_name", "")
            message = it.getString("message", "")
            addOnPackageName = it.getString("addOnPackageName")
        }

        updateViews()
    }

    private fun updateViews() {
        findViewById<ImageButton>(R.id.image_button_payment_success_close).setOnClickListener(this)
        // The first "$" is literal and the second starts the template, so an amount of "150" shows
        // as "$150".
        findViewById<TextView>(R.id.amount).text = "$$amount"
        findViewById<TextView>(R.id.amount_label).text = "$$amount"
        findViewById<TextView>(R.id.bundle_name_text).text = bundleName
        findViewById<ImageButton>(R.id.image_button_payment_success_close).setOnClickListener(this)
        // Null and empty both hide the message text and its icon together. Any other value is
        // shown as the message text.
        if (addOnPackageName.isNullOrEmpty()) {
            findViewById<TextView>(R.id.message_text).visibility = View.GONE
            findViewById<TextView>(R.id.message_icon).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.message_text).visibility = View.VISIBLE
            findViewById<TextView>(R.id.message_icon).visibility = View.VISIBLE
            findViewById<TextView>(R.id.message_text).text = addOnPackageName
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
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
            // forward and the activities above it, this one included, are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }
}
