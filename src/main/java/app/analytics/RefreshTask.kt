package app.analytics

import java.util.TimerTask

/**
 * Periodická úloha pro kontrolu impressí.
 */
class RefreshTask
/**
 * Vytvoří task pro daný tracker.
 *
 * @param tracker tracker, jehož impresse se kontrolují.
 */
internal constructor(private val tracker: ImpressionTracker) : TimerTask() {

    /**
     * Spustí kontrolu impressí.
     */
    override fun run() {
        // Runs on the Timer's own background thread, not the main thread.
        tracker.checkImpressions()
    }
}
