/*
 * Shows a message with accept and decline buttons; each closes the dialog and tells the Listener
 * true or false.
 */
package kd

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.galtalio.selfcare.R

/** Offers to charge the bundle every month on the chosen card; the answer goes to [listener]. */
class RecurringDialog(context: Context, private val listener: Listener) : Dialog(context) {

    interface Listener {
        fun onConfirm(accepted: Boolean)
    }

    private var message: String = ""

    /**
     * Call this before the dialog is first shown, because onCreate copies message into the text
     * view and a later call does not update it.
     */
    fun setMessage(message: String) {
        this.message = message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_recurring)
        findViewById<TextView>(R.id.text_recurring_message).text = message
        findViewById<TextView>(R.id.button_recurring_accept).setOnClickListener {
            dismiss()
            listener.onConfirm(true)
        }
        findViewById<TextView>(R.id.button_recurring_decline).setOnClickListener {
            dismiss()
            listener.onConfirm(false)
        }
    }
}
