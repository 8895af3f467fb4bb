package adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.galtalio.selfcare.payment.creditcard.CardNumberParser

/** The four card entry pages of CreditCardActivity: 0 number, 1 expiry, 2 CVV, 3 holder name. */
class CreditCardPagerAdapter(fm: FragmentManager, args: Bundle?) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    interface CardFieldListener {
        fun onFieldChanged(index: Int, entryValue: String)
        fun onFieldCompleted(index: Int)
    }

    /**
     * The pages are created once and kept, so the listener and maxLength set below reach the same
     * instances the pager hands out.
     */
    private val pages = List(4) { CardFieldFragment.newInstance(it) }

    override fun getCount(): Int = pages.size

    override fun getItem(position: Int): Fragment = pages[position]

    fun setCardFieldListener(l: CardFieldListener) {
        pages.forEach { it.listener = l }
    }

    /** Puts the focus in the field of the page shown. */
    fun setCurrentPosition(position: Int) {
        // The position must be 0 to 3.
        pages[position].focus()
    }

    /** The CVV page accepts as many digits as the card's brand uses. */
    fun setCardNumberInfo(info: CardNumberParser.Info) {
        // Index 2 is the CVV page.
        pages[2].maxLength = info.cvvLength
    }
}
