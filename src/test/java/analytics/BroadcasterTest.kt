/*
 * Checks the log lines that Robolectric captures. A dispatch must log under the Tracker tag first
 * and under the Broadcaster tag second. With Tracker disabled, only the Broadcaster line may
 * remain.
 */
package analytics

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import tracking.Tracker

@RunWith(RobolectricTestRunner::class)
class BroadcasterTest {
    /**
     * Tracker.enabled is global state, so it is switched back on after each test to keep later
     * tests from seeing it off.
     */
    @After
    fun enableTracker() { Tracker.enabled = true }

    private fun tags() = ShadowLog.getLogs().map { it.tag }.filter { it == "Tracker" || it == "Broadcaster" }

    @Test
    fun dispatchReachesEnabledListenersInOrder() {
        // Clearing the log first makes tags() see only the lines from this dispatch.
        ShadowLog.clear()
        Broadcaster.dispatchOpen()
        assertEquals(listOf("Tracker", "Broadcaster"), tags())
        Tracker.enabled = false
        ShadowLog.clear()
        Broadcaster.broadcastSave()
        assertEquals(listOf("Broadcaster"), tags())
        // The last Broadcaster line must carry the name of the dispatched action.
        assertEquals("save", ShadowLog.getLogs().last { it.tag == "Broadcaster" }.msg)
    }
}
