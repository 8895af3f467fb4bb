package sc

import android.widget.ImageView
import androidx.annotation.DrawableRes

/** The home screen's host: told which banner was tapped (by its drawable) and its view. */
interface HomeListener {
    /**
     * image is the tapped banner's drawable resource id, not a view id.
     */
    fun onItemClick(imageView: ImageView, @DrawableRes image: Int)
}
