package com.galtalio.selfcare.testutil

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The castorflex spinner restarts its sweep animators from their end listeners, so once started
 * it schedules frames forever and Robolectric's looper idling never returns. Under tests the
 * spinner only records whether it runs.
 */
@Implements(CircularProgressDrawable::class)
class ShadowCircularProgressDrawable : org.robolectric.shadows.ShadowDrawable() {
    /**
     * start() and stop() only flip this flag and never start animators, so looper idling can
     * return.
     */
    private var running = false

    @Implementation
    fun start() {
        running = true
    }

    @Implementation
    fun stop() {
        running = false
    }

    @Implementation
    fun isRunning(): Boolean = running
}
