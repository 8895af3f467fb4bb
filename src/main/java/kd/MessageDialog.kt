/*
 * Builds and shows an AlertDialog with the given message and one OK button whose null listener
 * only closes it.
 */
package kd

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.galtalio.selfcare.R

/** A message with an OK button. */
class MessageDialog(private val context: Context, private val message: String) {
    fun show() {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.dialog_btn_ok, null)
            .show()
    }
}
