/*
 * Builds a UsageButton straight from the application context and checks that setInfinite switches
 * between the value text and the infinite icon. A null argument leaves both views as they were.
 */
package com.galtalio.selfcare.views

import android.app.Application
import android.view.View
import com.galtalio.selfcare.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The plain Application replaces the manifest's application, so the app's own onCreate and
 * injection do not run for this view test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsageButtonTest {

    @Test
    fun setInfiniteSwapsTheValueForTheInfiniteIcon() {
        // The constructor inflates R.layout.button_usage into the button.
        val button = UsageButton(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        val value = button.findViewById<View>(R.id.text_view_value)
        val infinite = button.findViewById<View>(R.id.image_view_infinite)

        button.setInfinite(true)
        assertEquals(View.VISIBLE, infinite.visibility)
        assertEquals(View.GONE, value.visibility)

        // Null counts as unknown, so both views keep the state left by the previous call.
        button.setInfinite(null) // leaves both as they are
        assertEquals(View.VISIBLE, infinite.visibility)
        assertEquals(View.GONE, value.visibility)

        button.setInfinite(false)
        assertEquals(View.GONE, infinite.visibility)
        assertEquals(View.VISIBLE, value.visibility)
    }
}
