package managers

import android.app.Application
import android.content.Context

/** Keeps the application context for code that has no other way to reach one. */
object ContextHolder {
    lateinit var context: Context
        private set

    @JvmStatic
    fun setup(app: Application) {
        // Must run before context is read, or the lateinit read throws.
        context = app
    }
}
