/*
 * Static wrappers over Timber so that Java callers can log with a single call. log and debug both
 * write at debug level, and error and logError with a throwable make the same call.
 */
package sb

import timber.log.Timber

/** The app's log, through Timber. */
object AppLogger {
    @JvmStatic fun log(msg: String?) = Timber.d(msg)
    @JvmStatic fun debug(msg: String?) = Timber.d(msg)
    @JvmStatic fun info(msg: String?) = Timber.i(msg)
    @JvmStatic fun info(tag: String, msg: String?) = Timber.tag(tag).i(msg)
    @JvmStatic fun warning(msg: String?) = Timber.w(msg)
    @JvmStatic fun error(msg: String?) = Timber.e(msg)
    @JvmStatic fun error(t: Throwable, msg: String?) = Timber.e(t, msg)
    @JvmStatic fun logError(t: Throwable, msg: String?) = Timber.e(t, msg)
}
