/*
 * Lifecycle calls toggle active, capture calls and open raise pending, delivery calls move pending
 * into sent, and clear, purge and reset zero it; each logs both counters afterwards.
 */
package tracking

import analytics.Listener
import android.util.Log

/**
 * Stand-in for the analytics SDK's tracker: counts captured events in memory and "delivers" them
 * by moving them to [sent]; there is no backend.
 */
class Tracker : Listener {
    var active = false
    var pending = 0
    var sent = 0

    companion object {
        @JvmField
        var enabled = true
    }

    override fun isEnabled() = enabled
    private fun on(event: String, change: () -> Unit) { change(); Log.d("Tracker", "$event pending=$pending sent=$sent") }
    private fun deliver(event: String) = on(event) { sent += pending; pending = 0 }
    override fun start() = on("start") { active = true }
    override fun begin() = on("begin") { active = true }
    override fun resume() = on("resume") { active = true }
    override fun open() = on("open") { active = true; pending++ }
    override fun stop() = on("stop") { active = false }
    override fun pause() = on("pause") { active = false }
    override fun close() = on("close") { active = false }
    override fun finish() = on("finish") { active = false }
    override fun track() = on("track") { pending++ }
    override fun record() = on("record") { pending++ }
    override fun log() = on("log") { pending++ }
    override fun send() = deliver("send")
    override fun upload() = deliver("upload")
    override fun flush() = deliver("flush")
    override fun submit() = deliver("submit")
    override fun publish() = deliver("publish")
    override fun commit() = deliver("commit")
    override fun sync() = deliver("sync")
    override fun report() = deliver("report")
    override fun clear() = on("clear") { pending = 0 }
    override fun purge() = on("purge") { pending = 0 }
    override fun reset() = on("reset") { pending = 0 }
}
