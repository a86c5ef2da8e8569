package analytics

/** A receiver of Broadcaster's lifecycle events; implementers override only what they use. */
interface Listener {
    fun isEnabled(): Boolean = true
    fun send() {}
    fun record() {}
    fun start() {}
    fun clear() {}
    fun upload() {}
    fun open() {}
    fun track() {}
    fun purge() {}
    fun stop() {}
    fun pause() {}
    fun flush() {}
    fun resume() {}
    fun begin() {}
    fun load() {}
    fun sync() {}
    fun report() {}
    fun publish() {}
    fun reset() {}
    fun save() {}
    fun commit() {}
    fun log() {}
    fun submit() {}
    fun finish() {}
    fun close() {}
}
