package com.galtalio.selfcare.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.galtalio.selfcare.testutil.BackendTest
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command: `mvn -q test -Dtest=StartAppRun -Dstart=true`. Starts the backend, opens the
 * launcher screen, follows it to the home screen, prints what it shows and saves
 * target/start-screenshot.png. Skipped in the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppRun : BackendTest() {

    @Test
    fun start() {
        // assumeTrue marks the test as skipped, not failed, when the property is absent.
        assumeTrue(System.getProperty("start") == "true")
        println("Backend at ${backend.baseUrl()}")
        val home = StartSupport.open<android.app.Activity>(StartSupport.launch()!!)
        val root = home.window.decorView
        // Measured at exactly 480x800 so the layout matches the bitmap it is drawn into.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, 480, 800)
        println("${home.javaClass.simpleName} shows:")
        StartSupport.texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start-screenshot.png")
        // Creates target/ when it does not exist yet.
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${out.absolutePath}")
    }
}
