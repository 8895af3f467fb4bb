package hd

import android.content.Context
import android.graphics.Typeface
import com.galtalio.selfcare.R

/** Loads the app's text font from the assets once and hands out the same typeface. */
object FontManager {

    private var typeface: Typeface? = null

    /**
     * The first call loads the resource name plus ".ttf" from assets; later calls return that
     * typeface whatever context they pass.
     */
    @JvmStatic
    fun getTypeface(context: Context): Typeface =
        typeface ?: Typeface.createFromAsset(
            context.assets,
            context.getString(R.string.Montserrat_Regular) + ".ttf"
        ).also { typeface = it }
}
