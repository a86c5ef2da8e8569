/*
 * Writes one debug line under the tag "Broadcaster" for each listener event it overrides, and
 * keeps the default isEnabled of true.
 */
package analytics

import android.util.Log

/** Logs each Broadcaster event. */
class Logger : Listener {
    /**
     * Each override logs its own event name.
     */
    private fun d(event: String) { Log.d("Broadcaster", event) }
    override fun send() = d("send")
    override fun record() = d("record")
    override fun start() = d("start")
    override fun clear() = d("clear")
    override fun upload() = d("upload")
    override fun open() = d("open")
    override fun track() = d("track")
    override fun purge() = d("purge")
    override fun stop() = d("stop")
    override fun pause() = d("pause")
    override fun flush() = d("flush")
    override fun resume() = d("resume")
    override fun begin() = d("begin")
    override fun load() = d("load")
    override fun sync() = d("sync")
    override fun report() = d("report")
    override fun publish() = d("publish")
    override fun reset() = d("reset")
    override fun save() = d("save")
    override fun commit() = d("commit")
    override fun log() = d("log")
    override fun submit() = d("submit")
    override fun finish() = d("finish")
    override fun close() = d("close")
}
