/*
 * Fetches the history of the stored phone number off the main thread and builds the list on the
 * main thread. Each day gets a date header followed by one row per entry, all as TextViews made
 * with a style. A failure becomes one row holding the error text.
 */
package rc

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galtalio.selfcare.R
import com.galtalio.selfcare.network.response.historylist.HistoryList
import hd.ApiError
import hd.AppPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import uc.ApiClient

/** Profile's "Historial" tab: the line's usage and charges, grouped by date, from the server. */
class HistorialFragment : Fragment(R.layout.fragment_historial) {
    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<LinearLayout>(R.id.history_list)
        disposables.add(
            ApiClient.getService().getHistory(AppPreferences.getPhoneNumber())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ show(list, it) }, { row(list, ApiError().toMessage(it), R.style.HistoryEntry) })
        )
    }

    private fun show(list: LinearLayout, history: HistoryList) {
        val days = history.histories.orEmpty()
        // The empty message shows when there are no days or every day is empty, since all() is
        // true for an empty list. Empty days then add nothing more.
        if (days.all { it.isEmpty() }) row(list, getString(R.string.history_empty), R.style.HistoryEntry)
        for (day in days) {
            // The header uses the date of the day's first entry. An empty day gets neither a
            // header nor rows.
            day.firstOrNull()?.let { row(list, it.date.orEmpty(), R.style.HistoryDate) }
            for (h in day) {
                row(list, getString(R.string.history_entry, h.hour, h.action, h.charge, h.currencyName), R.style.HistoryEntry)
            }
        }
    }

    private fun row(list: LinearLayout, value: String, style: Int) {
        list.addView(TextView(requireContext(), null, 0, style).apply { text = value })
    }

    /**
     * Clearing disposes a request still in flight, so its callbacks never add rows after the view
     * is gone.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(): HistorialFragment = HistorialFragment()
    }
}
