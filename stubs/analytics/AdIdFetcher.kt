package analytics

import android.content.Context
import android.util.Log

/**
 * Stand-in for the Play Services advertising-id lookup, which is not on Maven Central: there is
 * no advertising id here, so the callback gets null, once, on the caller's thread.
 */
class AdIdFetcher(private val context: Context, private val callback: (String?) -> Unit) {
    fun execute() {
        Log.d("AdIdFetcher", "execute: no advertising id provider for ${context.packageName}")
        callback(null)
    }
}
