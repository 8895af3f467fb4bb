package yb

import com.galtalio.selfcare.R

/**
 * The app's own styleable arrays, under the names the custom views use.
 */
object Styleable {
    val CircleWithArcProgress: IntArray = R.styleable.CircleWithArcProgress
    val TextViewCustomFont: IntArray = R.styleable.TextViewCustomFont
}
