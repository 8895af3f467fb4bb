/*
 * Loads the benefit campaigns through ServerFragment's load and adds one row per campaign with its
 * title, body and link.
 */
package rc

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galtalio.selfcare.R
import uc.ApiClient

/** The benefits tab for everyone without a linked line: the rewards campaigns open to all. */
class BeneficiosFragment : ServerFragment(R.layout.fragment_beneficios) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.text_home_tab_title).setText(R.string.home_beneficios_title)
        load(ApiClient.getService().getBenefitCampaigns()) { res ->
            val campaigns = res.campaigns?.data.orEmpty()
            campaigns.forEach { addRow(it.title, it.body, link = it.url) }
            // A null campaigns object or null data counts as empty, so the empty message shows
            // instead of rows.
            if (campaigns.isEmpty()) showMessage(getString(R.string.home_beneficios_empty))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = BeneficiosFragment()
    }
}
