package com.galtalio.selfcare.start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.galtalio.selfcare.activities.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starting the app as the launcher does, and reading what a screen shows. */
object StartSupport {

    /** Runs the main looper (posted task listeners, fragment transactions). */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Starts the manifest's launcher activity, with [data] as a link opens it. */
    fun startLauncher(data: Uri? = null): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        // Uses the manifest's launch intent, and require fails at once if the launcher is not
        // SplashActivity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(data)
        require(intent.component!!.className == SplashActivity::class.java.name)
        // Settling after setup lets the splash's posted work run before its next intent is read.
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get().also { settle() }
    }

    /** Starts the launcher activity; returns the intent it went on with. */
    fun launch(data: Uri? = null): Intent? = shadowOf(startLauncher(data)).nextStartedActivity

    /** Starts the activity an intent names. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T {
        // The cast is unchecked, so a wrong T only fails where the result is used.
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get().also { settle() }
    }

    /** The texts (and image descriptions, in brackets) of the views shown under [root], in order. */
    fun texts(root: View): List<String> = when {
        // Hidden views and everything under them are skipped, and blank texts are dropped.
        !root.isShown -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ImageView && root.contentDescription != null -> listOf("[${root.contentDescription}]")
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }
}
