/*
 * Lists each add-on as a tappable row and answers through the activity's PaymentViewModel. A tap
 * posts a PaymentInfo for that add-on, and the skip button posts false to addonSheetRequest.
 */
package kd

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.galtalio.selfcare.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jd.PaymentViewModel
import tc.PaymentInfo

/**
 * Offers the add-ons of the bundle being bought. Picking one continues the payment with it;
 * "No, gracias" continues without.
 */
class AddonBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_addon, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // addons is read only here when the view is made, so it must already be filled.
        // submitPurchase fills it before it posts addonSheetRequest true.
        val viewModel = ViewModelProvider(requireActivity())[PaymentViewModel::class.java]
        val list = view.findViewById<LinearLayout>(R.id.addon_list)
        for (addon in viewModel.addons) {
            val row = layoutInflater.inflate(R.layout.item_addon, list, false) as TextView
            row.text = getString(R.string.addon_row, addon.nombreDelBeneficio, addon.costo)
            row.setOnClickListener {
                dismiss()
                // This is the same paymentInfo that submitPurchase sets to an empty PaymentInfo
                // when there are no add-ons. Here it carries the add-on's name and id.
                viewModel.paymentInfo.value = PaymentInfo(addon.nombreDelBeneficio, addon.idAddOn)
            }
            list.addView(row)
        }
        view.findViewById<View>(R.id.button_addon_skip).setOnClickListener {
            dismiss()
            viewModel.addonSheetRequest.value = false
        }
    }
}
