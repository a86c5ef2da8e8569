package analytics

import tracking.Tracker

/**
 * Singleton fan-out: each public function forwards one call to every enabled listener, in list
 * order, and returns Unit.
 */
object Broadcaster {

    /**
     * Built once when the object initializes, with a Tracker first and then a Logger; that order
     * is the order calls reach them, and nothing here adds or removes listeners.
     */
    private val listeners: List<Listener> = listOf(
        Tracker(),
        Logger()
    )

    private fun forEachEnabled(block: (Listener) -> Unit) {
        for (listener in listeners) {
            // isEnabled is checked again on every dispatch, so a disabled listener is skipped
            // without being removed; if block throws, later listeners are not reached.
            if (listener.isEnabled()) block(listener)
        }
    }

    @JvmStatic
    fun dispatchSend() = forEachEnabled { it.send() }
    @JvmStatic
    fun dispatchRecord() = forEachEnabled { it.record() }
    @JvmStatic
    fun dispatchStart() = forEachEnabled { it.start() }
    @JvmStatic
    fun dispatchClear() = forEachEnabled { it.clear() }
    @JvmStatic
    fun dispatchUpload() = forEachEnabled { it.upload() }
    @JvmStatic
    fun dispatchOpen() = forEachEnabled { it.open() }
    @JvmStatic
    fun dispatchTrack() = forEachEnabled { it.track() }
    @JvmStatic
    fun dispatchPurge() = forEachEnabled { it.purge() }
    @JvmStatic
    fun dispatchStop() = forEachEnabled { it.stop() }
    @JvmStatic
    fun dispatchPause() = forEachEnabled { it.pause() }
    @JvmStatic
    fun dispatchFlush() = forEachEnabled { it.flush() }
    @JvmStatic
    fun dispatchResume() = forEachEnabled { it.resume() }
    @JvmStatic
    fun dispatchBegin() = forEachEnabled { it.begin() }
    @JvmStatic
    fun dispatchLoad() = forEachEnabled { it.load() }
    @JvmStatic
    fun dispatchSync() = forEachEnabled { it.sync() }
    @JvmStatic
    fun dispatchReport() = forEachEnabled { it.report() }

    fun broadcastPublish() = forEachEnabled { it.publish() }
    fun broadcastReset() = forEachEnabled { it.reset() }
    fun broadcastSave() = forEachEnabled { it.save() }
    fun broadcastCommit() = forEachEnabled { it.commit() }
    fun broadcastLog() = forEachEnabled { it.log() }
    fun broadcastSubmit() = forEachEnabled { it.submit() }
    fun broadcastFinish() = forEachEnabled { it.finish() }
    fun broadcastClose() = forEachEnabled { it.close() }
}
