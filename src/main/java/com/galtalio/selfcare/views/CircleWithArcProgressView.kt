/*
 * Draws a progress indicator centred in the view: a light ring, a darker arc over it, a filled
 * disc and a two-stroke check mark. All animation state sits in the companion object and is
 * advanced by AnimationTicker. The ticker reposts itself on the view every 30 or 60 ms and
 * invalidates it, so onDraw repaints with the new angles, radius and check flags. It spins the arc
 * while animating is set, then grows the sweep to a full circle, grows the disc to the ring's
 * radius, draws both check strokes and finally hides the view.
 */
package com.galtalio.selfcare.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.galtalio.selfcare.R

import java.lang.ref.WeakReference

import sb.AppLogger


class CircleWithArcProgressView @JvmOverloads constructor(
    context: Context
    ,
    attrs: AttributeSet
) :  View(context, attrs) {
    private var lightArcColor: Int = 0
    private var arcColor: Int = 0
    /**
     * Ring radius in pixels from cwa_radius, 0 when unset; the disc stops growing once it passes
     * this value.
     */
    private var radius: Float = 0.0f
    private var progressListener: ProgressListener? = null


    internal var paint: Paint
    internal var oval: RectF
    internal var fillPaint: Paint
    internal var checkPaint: Paint

    init {
        paint = Paint()
        oval = RectF()
        fillPaint = Paint();
        checkPaint = Paint()

        // The animation state lives in the companion object and is shared by all instances; each
        // view keeps its own radius. The ticker only drives the most recently constructed view.
        instance = WeakReference(this)

        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.CircleWithArcProgress, 0, 0)
        try {
            // A missing color falls back to the purple resources; a failed read is logged and
            // leaves the zero defaults.
            radius = ta.getDimension(R.styleable.CircleWithArcProgress_cwa_radius, 0f)
            lightArcColor = ta.getColor(R.styleable.CircleWithArcProgress_cwa_lightArcColor, ContextCompat.getColor(context, R.color.colorLightPurple))
            arcColor = ta.getColor(R.styleable.CircleWithArcProgress_cwa_arcColor, ContextCompat.getColor(context, R.color.colorPurple))
        }
        catch (e: Exception) {
            AppLogger.logError(e,"CircleWithArcProgressView")
        }
        finally {
            // recycle runs in finally, so the TypedArray is released even when a read throws.
            ta.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.setFlags(Paint.ANTI_ALIAS_FLAG)
        paint.setStyle(Paint.Style.STROKE)
        // The ring and the arc share this 15 px stroke, centred on the radius.
        paint.setStrokeWidth(15f)
        paint.setColor(lightArcColor)
        canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), radius, paint)
        paint.setColor(arcColor)
        // Kotlin's index-set form of RectF.set(left, top, right, bottom) gives a square of side
        // 2·radius around the centre, the bounds drawArc needs. With width 200, height 100 and
        // radius 40 it is (60, 10, 140, 90).
        oval[width / 2 - radius, height / 2 - radius, width / 2 + radius] = height / 2 + radius
        canvas.drawArc(oval, arcStartAngle.toFloat(), arcSweepAngle.toFloat(), false, paint)

        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG)
        fillPaint.setStyle(Paint.Style.FILL)
        fillPaint.setColor(arcColor)
        // The disc starts at 0 px and grows only in the ticker's fill stage.
        canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), fillRadius, fillPaint)

        // The check is set in fractions of the view size: from (25%, 2/3) down to (50%, 5/6), then
        // up to (75%, 1/6). In a 200×120 view that is (50,80) to (100,100) to (150,20).
        val x1_1 = width * (25 / 100f)
        val y1_1 = height * (2 / 3f)
        val x1_2 = width * (50 / 100f)
        val y1_2 = height * (5 / 6f)

        if (checkStartShown) {
            checkPaint.setFlags(Paint.ANTI_ALIAS_FLAG)
            checkPaint.setStyle(Paint.Style.FILL_AND_STROKE)
            checkPaint.setStrokeWidth(10f)
            checkPaint.setColor(ContextCompat.getColor(context, R.color.colorWhite))

            canvas.drawLine(x1_1,y1_1, x1_2,y1_2,checkPaint)
        }

        // checkEndShown is set only after checkStartShown, so checkPaint is already configured
        // when the second stroke is drawn.
        if (checkEndShown) {
            val x1_3 = width * (75 / 100f)
            val y1_3 = height * (1 / 6f)
            canvas.drawLine(x1_2,y1_2, x1_3,y1_3,checkPaint)
        }
    }

    interface ProgressListener {

    }

    fun setProgressListener(listener: CircleWithArcProgressView.ProgressListener) {
        progressListener = listener
    }

    companion object {
        private var fillRadius: Float = 0.0f

        private var instance: WeakReference<CircleWithArcProgressView>? = null

        private var arcStartAngle: Int = 0

        private var arcSweepAngle: Int = 0

        private var checkStartShown = false
        private var checkEndShown = false

        private var animating = false
        private var animationFinished = false
        private val animationRunnable = AnimationTicker()
    }

    private class AnimationTicker : Runnable {

        override fun run() {
            val reference = instance!!
            if (reference.get() != null) {
                // The start angle advances 10° per tick and restarts at 1 once it passes 360, so
                // the arc keeps rotating in every stage.
                if (arcStartAngle <= 360) {
                    arcStartAngle += 10
                } else {
                    arcStartAngle = 1
                }

                instance!!.get()?.invalidate()

                // At 30 ms per tick the sweep goes from 0 to 370 in 37 ticks, about 1.1 s. A 40 px
                // radius then takes 9 fill ticks, from 0 to 45.
                if (animating) {
                    instance!!.get()?.postDelayed(this, 30L)
                } else if (arcSweepAngle <= 360) {
                    arcSweepAngle += 10
                    instance!!.get()?.postDelayed(this, 30L)
                } else if (fillRadius <= (reference.get()?.radius ?: 0f)) {
                    fillRadius = fillRadius + 5
                    instance!!.get()?.postDelayed(this, 30L)
                }
                else if (!checkStartShown) {
                    checkStartShown = true
                    // The longer 60 ms pause separates the two check strokes.
                    instance!!.get()?.postDelayed(this, 60L)
                }
                else if (checkStartShown && !checkEndShown) {
                    checkEndShown = true
                    instance!!.get()?.postDelayed(this, 30L)
                }
                else {
                    animationFinished = false
                    // Nothing is reposted here, so the loop ends with the view GONE.
                    instance!!.get()?.setVisibility(View.GONE)
                }
            }
        }
    }
}
