/*
 * Shows the stored phone number at once, then loads that line's balance and fills in the tariff
 * and the formatted balance.
 */
package rc

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galtalio.selfcare.R
import hd.AppPreferences
import uc.ApiClient
import java.util.Locale

/** The "Mi Línea" tab: the linked line's number, plan and balance. */
class MiLineaFragment : ServerFragment(R.layout.fragment_mi_linea) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val phone = AppPreferences.getPhoneNumber()
        view.findViewById<TextView>(R.id.text_mi_linea_number).text = phone
        load(ApiClient.getService().getMiSaldo(phone)) { saldo ->
            view.findViewById<TextView>(R.id.text_mi_linea_tariff).text = saldo.tariff_name
            val balance = saldo.balance
            // Locale.US keeps a point as the decimal sign, so a total of 12.5 in "EUR" shows
            // "$12.50 EUR". A null currency leaves a trailing space, and a null balance leaves the
            // text empty.
            view.findViewById<TextView>(R.id.text_mi_linea_balance).text =
                if (balance == null) "" else String.format(Locale.US, "$%.2f %s", balance.total, balance.currency ?: "")
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = MiLineaFragment()
    }
}
