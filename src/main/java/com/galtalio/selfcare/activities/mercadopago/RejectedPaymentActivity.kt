/*
 * Shows the rejected-payment screen and toasts the message passed in the launch extras, if there
 * is one. Tapping the close button sends the user back to MainActivity.
 */
package com.galtalio.selfcare.activities.mercadopago

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.Toast
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.MainActivity
import zb.BaseActivity

class RejectedPaymentActivity : BaseActivity(), View.OnClickListener {

    private var message: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rejected_payment)
        initBaseViews()
        val extras = intent.extras
        extras?.let {
            // A missing key gives an empty string, and with no extras at all the field stays null.
            // In both cases no toast appears, since only a non-empty message is toasted.
            message = it.getString("message", "")
        }
        message?.let {
            if (it.length > 0) {
                Toast.makeText(this@RejectedPaymentActivity, message, Toast.LENGTH_LONG).show()
            }
        }
        setupListeners()
    }

    private fun setupListeners() {
        findViewById<ImageButton>(R.id.image_button_payment_success_close).setOnClickListener(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        applyExitTransition()
    }

    override fun onClick(view: View) {

        if (view.id == R.id.image_button_payment_success_close) {
            val intent = Intent(this@RejectedPaymentActivity, MainActivity::class.java)
            // Clears the activities above an existing MainActivity, so this screen does not stay
            // on the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }
}
