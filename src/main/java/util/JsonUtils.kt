/*
 * Converts objects to and from JSON through RadioApi's shared Gson instance, so both directions
 * use the same Gson setup.
 */
package util

import app.api.RadioApi
import com.google.gson.JsonParseException

object JsonUtils {
    @JvmStatic
    fun toJson(value: Any?): String = RadioApi.gson.toJson(value)

    /** Null for null or unreadable input. */
    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? = try {
        // Malformed JSON throws JsonParseException, including its syntax subclass, and that is
        // turned into null here.
        RadioApi.gson.fromJson(json, type)
    } catch (e: JsonParseException) {
        null
    }
}
