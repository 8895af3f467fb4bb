/*
 * Lists the user's notifications from the server as rows in the ServerFragment list, and shows an
 * empty message when there are none.
 */
package rc

import android.os.Bundle
import android.view.View
import com.galtalio.selfcare.R
import uc.ApiClient

/** The notification centre: the user's notifications from the server, unread ones in bold. */
class NotificationCenterFragment : ServerFragment(R.layout.fragment_notification_center) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        load(ApiClient.getService().getNotifications()) { res ->
            val messages = res.data.orEmpty()
            // The human date goes in the detail line, which addRow hides when it is null or empty,
            // and an unread notification gets a bold title.
            messages.forEach { addRow(it.title, it.body, it.human_date, bold = !it.isRead) }
            if (messages.isEmpty()) showMessage(getString(R.string.home_notifications_empty))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = NotificationCenterFragment()
    }
}
