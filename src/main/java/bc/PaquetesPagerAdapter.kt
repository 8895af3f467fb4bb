package bc

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The two bundle tabs: "Paquetes" (top-up amounts in Recarga, favourites in Paquetes) and "Especiales" (offers). */
class PaquetesPagerAdapter(fragment: Fragment, private val isRecarga: Boolean) : FragmentStateAdapter(fragment) {
    override fun getItemCount() = 2

    /**
     * The position is the tab index BundleListFragment uses to pick its bundle list.
     */
    override fun createFragment(position: Int): Fragment = BundleListFragment.newInstance(position, isRecarga)
}
