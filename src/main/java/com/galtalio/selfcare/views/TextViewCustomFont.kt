/*
 * Chooses this text view's typeface from the customFont attribute. The attribute's number picks a
 * font-name string resource, and the font is loaded from the asset file of that name with a .ttf
 * suffix.
 */
package com.galtalio.selfcare.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.galtalio.selfcare.R


class TextViewCustomFont @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
): AppCompatTextView(context, attrs) {

    val viewCache = mutableMapOf<Int, View>()

    init {
        applyCustomFont(context, attrs)
    }

    /**
     * Assigned in the init block above; as a lateinit with no initializer, its later declaration
     * does not reset it. It holds the font name without the extension.
     */
    internal lateinit var customFont: String

    private fun applyCustomFont(context: Context, attributeSet: AttributeSet) {
        val attributeArray = context.obtainStyledAttributes(attributeSet, R.styleable.TextViewCustomFont)
        
        // The customFont attribute selects the font. The default 5, and any value outside 1–3, selects
        // Montserrat_Regular.
        val fontStringId: Int = attributeArray.getInteger(R.styleable.TextViewCustomFont_customFont, 5)

        customFont = when(fontStringId) {
            1 -> resources.getString(R.string.Gotham_Black_0)
            2 -> resources.getString(R.string.Gotham_Bold)
            3 -> resources.getString(R.string.Montserrat_Bold)
            else -> resources.getString(R.string.Montserrat_Regular)
        }

        // For option 2, for example, the file name is the Gotham_Bold string plus ".ttf".
        val tf: Typeface = Typeface.createFromAsset(context.assets, "$customFont.ttf")
        setTypeface(tf)

        attributeArray.recycle()
    }
}
