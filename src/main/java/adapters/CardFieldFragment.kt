/*
 * A pager page that inflates one of four layouts, chosen by its "card_field_index" argument, and
 * watches that layout's EditText, passing each change to the listener set by
 * CreditCardPagerAdapter. The index has to be set through newInstance before the view is created,
 * because requireArguments throws without arguments. listener and maxLength are plain fields and
 * are not kept in the arguments. A fragment recreated from saved state therefore has no listener
 * and a length of 3 until they are set again.
 */
package adapters

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.galtalio.selfcare.R

/**
 * One card entry page. Every change is reported to the listener; a page whose field reaches its
 * full length (16 digits, "MM/YY", the CVV length) or whose keyboard action is pressed reports
 * itself completed.
 */
class CardFieldFragment : Fragment() {
    var listener: CreditCardPagerAdapter.CardFieldListener? = null
    /**
     * Default CVV length; setCardNumberInfo on the pager adapter raises it to 4 for an AMEX
     * number.
     */
    var maxLength = 3
    private var field: EditText? = null
    /**
     * Read on every access. LAYOUTS and FIELDS are indexed by it, so an index outside 0..3 throws.
     */
    private val index get() = requireArguments().getInt(ARG_INDEX)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LAYOUTS[index], container, false)
        val edit = view.findViewById<EditText>(FIELDS[index])
        field = edit
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                listener?.onFieldChanged(index, text)
                // The holder name page (index 3) gets Int.MAX_VALUE, so it never completes by
                // length and completes only through the keyboard action.
                val full = when (index) {
                    0 -> 16
                    1 -> 5
                    2 -> maxLength
                    else -> Int.MAX_VALUE
                }
                // Spaces are removed first, so "4111 1111 1111 1111" counts 16 and completes,
                // while "12/25" keeps its slash and counts 5. The test is equality, so it fires
                // each time an edit brings the length back to exactly full.
                if (text.replace(" ", "").length == full) listener?.onFieldCompleted(index)
            }
        })
        // Returning true consumes DONE and NEXT, so the default focus handling does not also run;
        // any other action is passed on.
        edit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                listener?.onFieldCompleted(index)
                true
            } else false
        }
        return view
    }

    fun focus() {
        // Does nothing if onCreateView has not yet set field.
        field?.requestFocus()
    }

    companion object {
        private const val ARG_INDEX = "card_field_index"
        private val LAYOUTS = intArrayOf(
            R.layout.fragment_card_number, R.layout.fragment_card_expiry,
            R.layout.fragment_card_cvv, R.layout.fragment_card_name
        )
        private val FIELDS = intArrayOf(
            R.id.card_number_field, R.id.card_expiry_field, R.id.card_cvv_field, R.id.card_name_field
        )
        fun newInstance(index: Int): CardFieldFragment =
            CardFieldFragment().apply { arguments = Bundle().apply { putInt(ARG_INDEX, index) } }
    }
}
