/*
 * Draws a circular usage gauge behind an inflated layout holding a value, a unit and an infinity
 * icon. Each frame paints a faint full-circle track, then a gradient arc with a negative sweep
 * that runs counterclockwise from the top. onDraw reads the sweep from arcLength: setArcLength
 * animates it, setArcLengthWithoutAnimation sets it directly, and resetArc zeroes it. initViews
 * must run before anything else, because it creates the paints, bounds and child references.
 */
package com.galtalio.selfcare.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galtalio.selfcare.R

class UsageButton : RelativeLayout {
    /**
     * Android measures angles clockwise from three o'clock, so 270 starts the arc at twelve
     * o'clock.
     */
    private val startAngle: Int = 270

    private var arcLength: Int = 0

    private lateinit var infiniteView: ImageView
    private lateinit var valueText: TextView
    private lateinit var unitText: TextView

    private lateinit var trackPaint: Paint
    private lateinit var arcPaint: Paint
    private lateinit var arcBounds: RectF

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    fun initViews() {
        inflate(context, R.layout.button_usage, this)
        valueText = findViewById<TextView>(R.id.text_view_value)
        unitText = findViewById<TextView>(R.id.text_view_unit)
        infiniteView = findViewById<ImageView>(R.id.image_view_infinite)
        trackPaint = Paint()
        arcPaint = Paint()
        arcBounds = RectF()
        // A ViewGroup skips onDraw by default, so without this call the track and arc would never
        // appear.
        setWillNotDraw(false)
    }

    fun resetArc() {
        arcLength = 0
        invalidate()
    }

    fun setInfinite(show: Boolean?) {
        // A null argument leaves both views unchanged, and true swaps the number for the infinity
        // icon.
        show?.let {
            infiniteView.visibility = if (show) View.VISIBLE else View.GONE
            valueText.visibility = if (show) View.GONE else View.VISIBLE
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Inset by the stroke width: with a width of 200 the radius is 85, and the stroke's outer
        // edge sits 7.5 px from the side.
        val radius: Int = width / 2 - 15
        // TRACK PAINT
        trackPaint.flags = Paint.ANTI_ALIAS_FLAG
        trackPaint.style = Paint.Style.STROKE
        trackPaint.strokeWidth = 15f
        trackPaint.color = ContextCompat.getColor(context, R.color.colorLightGrey)
        trackPaint.alpha = 51 // 20% opacity
        // DRAW TRACK
        canvas.drawCircle((width/2).toFloat(), (height/2).toFloat(), radius.toFloat(), trackPaint)

        // ARC PAINT
        arcPaint.flags = Paint.ANTI_ALIAS_FLAG
        arcPaint.style = Paint.Style.STROKE
        arcPaint.strokeWidth = 15f
        val gradient = LinearGradient(
            0f,
            0f,
            this.width.toFloat(),
            0f,
            ContextCompat.getColor(context, R.color.colorDarkPurple),
            ContextCompat.getColor(context, R.color.colorLightRed),
            Shader.TileMode.CLAMP
        )
        arcPaint.shader = gradient
        // DRAW ARC
        val l: Int = width / 2 - radius
        val t: Int = height / 2 - radius
        val r: Int = width / 2 + radius
        val b: Int = height / 2 + radius
        arcBounds.set(l.toFloat(), t.toFloat(), r.toFloat(), b.toFloat())
        canvas.drawArc(arcBounds, startAngle.toFloat(), arcLength.toFloat(), false, arcPaint)
    }

    fun setArcLength(percentage: Float?) {
        percentage?.let {
            //Arc needs to go counterclockwise, thats why its negative
            val value: Float = -360 * (percentage / 100)
            post(object : Runnable {
                override fun run() {
                    // Steps 5 degrees per run, starting from the current arcLength. For 50% the
                    // target is -180, and the loop continues until arcLength drops below it. If
                    // the arc is already past the target nothing happens, so call resetArc first
                    // to replay from zero.
                    if (arcLength >= value) {
                        arcLength -= 5
                        invalidate()
                        postDelayed(this, 1)
                    }
                }
            })
        }
    }

    fun setArcLengthWithoutAnimation(percentage: Float) {
        //Arc needs to go counterclockwise, thats why its negative
        val value: Float = -360 * (percentage / 100)
        // toInt truncates toward zero, so 33.3% gives -119.88 and then -119.
        arcLength = value.toInt()
        invalidate()
    }

    fun getValue(): String {
        return valueText.text.toString()
    }

    fun setUnit(unit: String) {
        unitText.text = unit
    }

    fun setValue(value: String) {
        valueText.text = value
    }
}
