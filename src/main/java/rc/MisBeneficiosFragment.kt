/*
 * Fetches the signed-in user's own rewards from the server and adds one row per reward to the
 * ServerFragment list. Each row shows the reward's client and description, its code, and a link
 * when the reward has one.
 */
package rc

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galtalio.selfcare.R
import uc.ApiClient

/** The benefits tab of a user with a linked line: the user's own rewards and their codes. */
class MisBeneficiosFragment : ServerFragment(R.layout.fragment_beneficios) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.text_home_tab_title).setText(R.string.home_mis_beneficios_title)
        load(ApiClient.getService().getRewards()) { res ->
            val rewards = res.data.orEmpty()
            rewards.forEach {
                addRow(it.name, "${it.clientName}: ${it.description}", getString(R.string.home_reward_code, it.codeBelrarex), link = it.linkBelrarex)
            }
            // Runs after the rows are added, so the empty message appears only when the reply's
            // data is null or an empty list.
            if (rewards.isEmpty()) showMessage(getString(R.string.home_beneficios_empty))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = MisBeneficiosFragment()
    }
}
