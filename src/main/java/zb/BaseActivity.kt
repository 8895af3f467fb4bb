package zb

import android.app.Activity
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.galtalio.selfcare.R
import dagger.android.support.DaggerAppCompatActivity

/**
 * The base of every screen: Dagger injects the screen's fields in onCreate, and it gives the
 * dialogs, the back button of the header and the exit transition the screens share.
 */
abstract class BaseActivity : DaggerAppCompatActivity() {

    /**
     * Callbacks of showMessageDialog; onDialogCancelled can only fire when a non-zero negative
     * button was given.
     */
    interface DialogActionListener {
        fun onDialogConfirmed()
        fun onDialogCancelled()
    }

    /** Binds the views every screen layout may hold: the header's back button. */
    fun initBaseViews() {
        // The ?. lets layouts without a header back button skip the binding instead of failing.
        findViewById<View>(R.id.button_header_back)?.setOnClickListener { onBackPressed() }
    }

    /** Runs after the back handling: the screen leaves with a fade. */
    fun applyExitTransition() {
        // overridePendingTransition applies to the transition just started or finished, so call
        // this right after finish() or the back handling.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /** Shows a message in a dialog with an OK button. */
    fun showAlert(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.dialog_btn_ok, null)
            .show()
    }

    /** Shows an error in a dialog built on [activity]. */
    fun showErrorDialog(message: String?, activity: Activity) {
        // Built on the given activity, not this one, so the dialog belongs to that activity's
        // window.
        AlertDialog.Builder(activity)
            .setTitle(R.string.dialog_title_error)
            .setMessage(message)
            .setPositiveButton(R.string.dialog_btn_ok, null)
            .show()
    }

    /** A dialog that can't be dismissed; its one button runs [onClick]. */
    fun showDialog(message: String, @StringRes button: Int, onClick: () -> Unit) {
        // Not cancelable: back and outside taps leave it open, so the button is the only way out.
        AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(button) { _, _ -> onClick() }
            .show()
    }

    /** Asks the user to confirm; [onConfirm] runs on the confirming button. */
    fun showConfirmDialog(message: String, @StringRes button: Int, onConfirm: () -> Unit) {
        // Cancel has no listener: it only closes the dialog, as do back and outside taps, and
        // onConfirm does not run.
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(button) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.dialog_btn_cancel, null)
            .show()
    }

    /** A dialog whose buttons report to [listener]; a [negative] of 0 shows no second button. */
    fun showMessageDialog(
        message: String,
        @StringRes positive: Int,
        @StringRes negative: Int,
        listener: DialogActionListener
    ) {
        val builder = AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positive) { _, _ -> listener.onDialogConfirmed() }
        // 0 is never a valid resource id, so it stands for no button; the dialog is not
        // cancelable, so then only the positive button closes it.
        if (negative != 0) builder.setNegativeButton(negative) { _, _ -> listener.onDialogCancelled() }
        builder.show()
    }
}
