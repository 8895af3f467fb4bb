/*
 * Builds a spinning indeterminate ring for a ProgressBar from styled attributes, falling back to
 * app resource defaults, and configures a CircularProgressDrawable from them once at construction.
 * The drawable is stored as the bar's indeterminate drawable. showProgress and hideProgress fetch
 * it back through a checked getter to start or stop its animation while toggling visibility.
 */
package com.galtalio.selfcare.views.ProgressViewUI

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import com.galtalio.selfcare.R
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable

class CircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.cpbStyle
) : ProgressBar(context, attrs, defStyle) {

    init {
        // In the layout editor no attributes are read, and the drawable is built with the
        // library's defaults.
        if (isInEditMode) {
            indeterminateDrawable = CircularProgressDrawable.Builder(context, true).build()
        } else {
            val resources = context.resources
            val array = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, defStyle, 0)

            // attribute indices within R.styleable.CircularProgressBar
            val color = array.getColor(R.styleable.CircularProgressBar_cpb_color,
                resources.getColor(R.color.cpb_default_color))
            val strokeWidth = array.getDimension(R.styleable.CircularProgressBar_cpb_stroke_width,
                resources.getDimension(R.dimen.cpb_default_stroke_width))
            val sweepSpeed = array.getFloat(R.styleable.CircularProgressBar_cpb_sweep_speed,
                resources.getString(R.string.cpb_default_sweep_speed).toFloat())
            val rotationSpeed = array.getFloat(R.styleable.CircularProgressBar_cpb_rotation_speed,
                resources.getString(R.string.cpb_default_rotation_speed).toFloat())
            val colorsId = array.getResourceId(R.styleable.CircularProgressBar_cpb_colors, 0)
            val minSweepAngle = array.getInteger(R.styleable.CircularProgressBar_cpb_min_sweep_angle,
                resources.getInteger(R.integer.cpb_default_min_sweep_angle))
            val maxSweepAngle = array.getInteger(R.styleable.CircularProgressBar_cpb_max_sweep_angle,
                resources.getInteger(R.integer.cpb_default_max_sweep_angle))
            // Recycled only after every value has been read, since the typed array cannot be used
            // afterwards.
            array.recycle()

            var colors: IntArray? = this.resources.getIntArray(R.array.gplus_colors)

            // A cpb_colors reference replaces the gplus_colors palette; a zero id means the
            // attribute was absent.
            if (colorsId != 0) {
                colors = resources.getIntArray(colorsId)
            }
            val builder = CircularProgressDrawable.Builder(context)
                .sweepSpeed(sweepSpeed)
                .rotationSpeed(rotationSpeed)
                .strokeWidth(strokeWidth)
                .minSweepAngle(minSweepAngle)
                .maxSweepAngle(maxSweepAngle)

            // A non-empty palette takes priority, so the single cpb_color is used only when no
            // colors are available.
            if (colors != null && colors.size > 0) {
                builder.colors(colors)
            } else {
                builder.color(color)
            }

            indeterminateDrawable = builder.build()
        }
    }

    private val progressDrawable: CircularProgressDrawable
        get() {
            val d = indeterminateDrawable
            // Throws if indeterminateDrawable has been replaced with another drawable type, which
            // makes both showProgress and hideProgress fail.
            if (d is CircularProgressDrawable) {
                return d
            } else {
                throw RuntimeException("The drawable is not a CircularProgressDrawable")
            }
        }

    fun showProgress() {
        // isShown also checks ancestors, so a bar inside a hidden parent is still started and made
        // visible here.
        if (!isShown) {
            this.progressDrawable.start()
            this.visibility = View.VISIBLE
        }
    }

    fun hideProgress() {
        progressDrawable.stop()
        this.visibility = View.GONE
    }

}
