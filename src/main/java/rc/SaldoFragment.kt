/*
 * Requests the balance of the phone number stored in AppPreferences on an IO thread and fills the
 * tab's text views on the main thread. The tab shows the tariff, the total money and the data,
 * minutes and SMS amounts. A failed request puts the error message in the tariff line instead. The
 * subscription lives in a CompositeDisposable that is cleared when the view is destroyed, so no
 * result arrives after that.
 */
package rc

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galtalio.selfcare.R
import com.galtalio.selfcare.network.response.misaldo.BalanceCategory
import com.galtalio.selfcare.network.response.misaldo.MiSaldo
import hd.ApiError
import hd.AppPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import uc.ApiClient

/** Profile's "Saldo" tab: the balance detail (money, data, minutes, SMS) of the user's line. */
class SaldoFragment : Fragment(R.layout.fragment_saldo) {
    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        disposables.add(
            ApiClient.getService().getMiSaldo(AppPreferences.getPhoneNumber())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ show(view, it) }, { text(view, R.id.saldo_tariff, ApiError().toMessage(it)) })
        )
    }

    private fun show(view: View, saldo: MiSaldo) {
        text(view, R.id.saldo_tariff, saldo.tariff_name.orEmpty())
        // A reply without a balance formats as 0.0 through the saldo_total string.
        text(view, R.id.saldo_total, getString(R.string.saldo_total, saldo.balance?.total ?: 0.0))
        text(view, R.id.saldo_data, getString(R.string.saldo_data, amount(saldo.megaBites)))
        text(view, R.id.saldo_minutes, getString(R.string.saldo_minutes, amount(saldo.minutes)))
        text(view, R.id.saldo_sms, getString(R.string.saldo_sms, amount(saldo.sms)))
    }

    /**
     * A missing category shows "0" and an unlimited one shows the unlimited string. Any other
     * total is rounded to a whole number, so 1536.6 shows as "1537".
     */
    private fun amount(category: BalanceCategory?): String = when {
        category == null -> "0"
        category.isUnlimited -> getString(R.string.saldo_unlimited)
        else -> "%.0f".format(category.total)
    }

    private fun text(view: View, id: Int, value: String) {
        view.findViewById<TextView>(id).text = value
    }

    /**
     * clear() disposes the pending request but keeps the container usable, so a recreated view can
     * add a new subscription.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(): SaldoFragment = SaldoFragment()
    }
}
