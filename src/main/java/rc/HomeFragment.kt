package rc

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.galtalio.selfcare.R
import hd.AppPreferences
import sc.HomeListener

/** The home tab: the banners; a tap tells the host activity which banner it was. */
class HomeFragment : Fragment(R.layout.fragment_home) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The host activity must implement HomeListener, or this cast throws.
        val listener = requireActivity() as HomeListener
        val banners = mapOf(
            R.id.image_banner_login to R.drawable.banner_login,
            R.id.image_banner_hazte_virgin to R.drawable.banner_hazte_virgin,
            R.id.image_banner_recarga to R.drawable.banner_recarga,
            R.id.image_banner_enchufate to R.drawable.banner_enchufate,
            R.id.image_banner_preferencias to R.drawable.banner_preferencias
        )
        for ((id, image) in banners) {
            val banner = view.findViewById<ImageView>(id)
            // Passes the banner view and its drawable, so the host can tell which banner was
            // tapped.
            banner.setOnClickListener { listener.onItemClick(banner, image) }
        }
        // The login banner is for users who are not signed in.
        if (AppPreferences.isLoggedIn()) view.findViewById<View>(R.id.image_banner_login).visibility = View.GONE
    }

    companion object {
        @JvmStatic
        fun newInstance() = HomeFragment()
    }
}
