package utils

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Shows a short message at the bottom of the screen; [kind] 1 keeps it up longer. */
object SnackbarHelper {
    @JvmStatic
    fun show(view: View, message: String, kind: Int) {
        // Any kind other than 1, including 0 and negatives, gives the short duration.
        Snackbar.make(view, message, if (kind == 1) Snackbar.LENGTH_LONG else Snackbar.LENGTH_SHORT).show()
    }
}
