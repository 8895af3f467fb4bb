package dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.galtalio.selfcare.R

/** Tells the user that Google Play is not available on the device, so the app can't be rated. */
class GooglePlayDialog(activity: Activity) : AlertDialog(activity) {
    init {
        setMessage(activity.getString(R.string.google_play_unavailable))
        // OK only dismisses the dialog; nothing else happens on either button.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.dialog_btn_ok)) { _, _ -> dismiss() }
    }
}
