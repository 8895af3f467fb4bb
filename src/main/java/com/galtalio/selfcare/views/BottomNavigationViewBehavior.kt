/*
 * Acts as a CoordinatorLayout behavior that slides a BottomNavigationView out of view when nested
 * content scrolls forward (positive dy) and brings it back otherwise. Only vertical nested scrolls
 * reach onNestedPreScroll, where the sign of dy picks hide or show. The isHidden and isShown flags
 * let each animation run only once per change of direction.
 */
package com.galtalio.selfcare.views

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

import com.google.android.material.bottomnavigation.BottomNavigationView

class BottomNavigationViewBehavior: CoordinatorLayout.Behavior<BottomNavigationView>()  {

    /**
     * Both flags start false, so the first scroll in either direction animates.
     */
    private var isHidden = false
    private var isShown = false

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: BottomNavigationView,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Horizontal scrolls are not claimed, so they never move the bar.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: BottomNavigationView,
        target: View, dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)

        if (dy > 0) {
            hide(child)
        } else {
            show(child)
        }
    }

    /**
     * Slides the bar down by its height. The view is moved first and the animation runs from its
     * old place (-height relative to the new one) to the new one.
     */
    fun hide(view: BottomNavigationView) {
        if (!isHidden) {
            isHidden= true // execute only once
            isShown = false

            val anim: Animation = TranslateAnimation(
                0F, 0F, -view.height.toFloat(), 0F
            )

            anim.setDuration(200)
            anim.setFillAfter(true)

            view.startAnimation(anim)

            view.setTranslationY(view.height.toFloat())
        }
    }

    fun show(view: BottomNavigationView) {
        if (!isShown) {
            isShown = true // execute only once
            isHidden = false

            // The animation starts one bar height below the final place, where the hidden bar sat,
            // and ends at 0 once translationY is reset.
            val anim: Animation = TranslateAnimation(
                0F, 0F, view.height.toFloat(), 0F
            )

            anim.setDuration(200)
            // setFillAfter keeps the final frame after the 200 ms run.
            anim.setFillAfter(true)

            view.startAnimation(anim)

            view.setTranslationY(0F)
        }
    }

    fun setupBottomNavigation(bottomNavigationView: BottomNavigationView){
    }

    fun resetBottomNavigation(bottomNavigationView: BottomNavigationView){
    }
}
