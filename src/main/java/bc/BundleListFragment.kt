/*
 * A tab page that reads its tab index and recarga flag from its arguments and shares one
 * activity-scoped PaquetesViewModel with the other tab. Each tab observes its own slot of
 * viewModel.bundles and redraws its list on every emission. A change of the phone number reloads
 * the tab. The listener arrives through attachListener and is not in the arguments, so a recreated
 * fragment has none until it is attached again.
 */
package bc

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.galtalio.selfcare.R
import hd.AppPreferences
import jd.PaquetesViewModel
import rc.FavoriteSelectionHost
import tc.FavoriteBundle

/** One bundle tab: lists what the server offers for the number being served; a tap reports the bundle. */
class BundleListFragment : Fragment(R.layout.fragment_bundle_list), FavoriteSelectionHost {
    private var listener: FavoriteSelectionHost.Listener? = null

    override fun attachListener(listener: FavoriteSelectionHost.Listener) {
        this.listener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tab = requireArguments().getInt(ARG_TAB)
        val recarga = requireArguments().getBoolean(ARG_RECARGA)
        // Using requireActivity as the owner makes both tabs and the activity share one view model
        // instance.
        val viewModel = ViewModelProvider(requireActivity())[PaquetesViewModel::class.java]
        viewModel.bundles[tab].observe(viewLifecycleOwner) { show(view.findViewById(R.id.bundle_list), it) }
        // LiveData gives its current value to a new observer, so a number that is already set
        // starts a load right here.
        viewModel.getPhoneNumberLiveData().observe(viewLifecycleOwner) { viewModel.loadBundles(it, tab, recarga) }
        // Paquetes serves the user's own line.
        if (!recarga && viewModel.getPhoneNumberLiveData().value == null) {
            // Runs only when no number has been set yet. In Recarga the page instead waits for a
            // number to arrive through the observer.
            viewModel.loadBundles(AppPreferences.getPhoneNumber(), tab, recarga)
        }
    }

    private fun show(list: LinearLayout, bundles: List<FavoriteBundle>) {
        // Rows are rebuilt from scratch on each emission, so an empty list leaves the tab blank.
        list.removeAllViews()
        for (bundle in bundles) {
            val row = layoutInflater.inflate(R.layout.item_bundle, list, false)
            row.findViewById<TextView>(R.id.bundle_name).text = bundle.name
            row.findViewById<TextView>(R.id.bundle_price).text = "$" + bundle.price
            // listener is read at tap time, so a listener attached after show still receives the
            // tap.
            row.setOnClickListener { listener?.onFavoriteSelected(bundle) }
            list.addView(row)
        }
    }

    companion object {
        private const val ARG_TAB = "tab"
        private const val ARG_RECARGA = "recarga"

        fun newInstance(tab: Int, recarga: Boolean) = BundleListFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TAB, tab)
                putBoolean(ARG_RECARGA, recarga)
            }
        }
    }
}
