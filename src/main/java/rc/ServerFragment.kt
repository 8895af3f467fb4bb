package rc

import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.BelrarexApiTriggerActivity
import hd.ApiError
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** A home tab that shows content from the server: loads it, lists rows, shows the server's message. */
abstract class ServerFragment(@LayoutRes layout: Int) : Fragment(layout) {

    /**
     * Holds every load started for the current view; cleared in onDestroyView.
     */
    private val disposables = CompositeDisposable()

    /**
     * onOk and the error message run on the main thread, and only while the view exists. A reply
     * that arrives without a view is dropped.
     */
    protected fun <T : Any> load(single: Single<T>, onOk: (T) -> Unit) {
        disposables.add(
            single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ if (view != null) onOk(it) }, { if (view != null) showMessage(ApiError().toMessage(it)) })
        )
    }

    /** Shows [text] in the tab's message line (errors and empty lists). */
    protected fun showMessage(text: String) {
        // requireView throws when there is no view, so call this only while the view exists.
        requireView().findViewById<TextView>(R.id.text_fragment_message).apply {
            this.text = text
            visibility = View.VISIBLE
        }
    }

    /**
     * Adds a row (title, body, and a detail line when there is one) to the tab's list; a row with a
     * [link] opens it on the rewards page.
     */
    protected fun addRow(title: String?, body: String?, detail: String? = null, bold: Boolean = false, link: String? = null) {
        val list = requireView().findViewById<LinearLayout>(R.id.list_home_rows)
        // attachToRoot is false: the row takes the list's layout params and is added by addView
        // below.
        val row = LayoutInflater.from(requireContext()).inflate(R.layout.item_home_row, list, false)
        row.findViewById<TextView>(R.id.text_row_title).apply {
            text = title
            // Passing the current typeface keeps the font family and only switches bold on or off.
            setTypeface(typeface, if (bold) Typeface.BOLD else Typeface.NORMAL)
        }
        row.findViewById<TextView>(R.id.text_row_body).text = body
        row.findViewById<TextView>(R.id.text_row_detail).apply {
            text = detail
            // GONE rather than INVISIBLE, so a row without detail reserves no space for it.
            visibility = if (detail.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // Only rows with a non-empty link get a listener; the link reaches the activity as the
        // "url" extra.
        if (!link.isNullOrEmpty()) row.setOnClickListener {
            startActivity(Intent(requireContext(), BelrarexApiTriggerActivity::class.java).putExtra("url", link))
        }
        list.addView(row)
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
