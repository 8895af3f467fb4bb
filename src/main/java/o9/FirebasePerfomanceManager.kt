package o9

import sb.AppLogger

/** Performance / trace events. Firebase Performance can't be had here, so they go to the app log. */
object FirebasePerfomanceManager {
    /**
     * Writes one "perf" info line per event, in the form "name: value".
     */
    @JvmStatic
    fun logEvent(name: String, value: String) = AppLogger.info("perf", "$name: $value")
}
