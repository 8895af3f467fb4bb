/*
 * Keeps a quantity between 1 and 10, shows it in text_quantity and hands it to the Listener on
 * confirm; cancel reports onCancelled instead.
 */
package kd

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.galtalio.selfcare.R

/** Asks how many times the chosen top-up amount is bought (1 to 10). */
class ConfirmDialog(context: Context, private val listener: Listener) : Dialog(context) {

    interface Listener {
        fun onQuantitySelected(quantity: Int)
        fun onCancelled()
    }

    private var quantity = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm_quantity)
        val text = findViewById<TextView>(R.id.text_quantity)
        text.text = quantity.toString()
        findViewById<TextView>(R.id.button_quantity_minus).setOnClickListener {
            // The quantity is clamped, so minus at 1 stays at 1, and plus at 10 stays at 10.
            quantity = maxOf(1, quantity - 1)
            text.text = quantity.toString()
        }
        findViewById<TextView>(R.id.button_quantity_plus).setOnClickListener {
            quantity = minOf(10, quantity + 1)
            text.text = quantity.toString()
        }
        // Both the confirm and cancel buttons dismiss the dialog before the listener method runs.
        findViewById<TextView>(R.id.button_quantity_confirm).setOnClickListener {
            dismiss()
            listener.onQuantitySelected(quantity)
        }
        findViewById<TextView>(R.id.button_quantity_cancel).setOnClickListener {
            dismiss()
            listener.onCancelled()
        }
    }
}
