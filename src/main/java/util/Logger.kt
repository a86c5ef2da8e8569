/*
 * Thin wrappers over android.util.Log that log an empty string in place of a null message. log and
 * error use the fixed tag; debug uses the caller's tag.
 */
package util

import android.util.Log

object Logger {
    private const val TAG = "Radio"

    @JvmStatic
    fun debug(tag: String, message: String?) {
        Log.d(tag, message ?: "")
    }

    @JvmStatic
    fun log(message: String?) {
        Log.d(TAG, message ?: "")
    }

    @JvmStatic
    fun error(message: String?) {
        Log.e(TAG, message ?: "")
    }
}
