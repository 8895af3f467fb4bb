/*
 * Sets a fixed bold italic typeface from the app assets on this text view when it is constructed.
 */
package com.galtalio.selfcare.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

class TextViewBebasFont @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
):  AppCompatTextView(context, attrs) {

    val viewCache = mutableMapOf<Int, View>()

    init {
        applyBebasFont(context, attrs)
    }

    private fun applyBebasFont(context: Context, attributeSet: AttributeSet) {
        val customFont = "bebasneueprobolditalic.otf"
        // createFromAsset throws when the named file is absent from assets, which makes the view's
        // construction fail.
        val tf = Typeface.createFromAsset(context.assets, customFont)
        setTypeface(tf)
    }
}
