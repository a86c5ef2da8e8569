package app.storage

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException

/** A preferences file whose values are kept as JSON. */
class PreferenceStore(context: Context, name: String, private val gson: Gson) {
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** Null when the key is absent or its value does not read as [type]. */
    fun <T> get(key: String, type: Class<T>): T? = try {
        gson.fromJson(prefs.getString(key, null), type)
    } catch (e: JsonParseException) {
        null
    }

    fun put(key: String, value: Any?) = prefs.edit().putString(key, gson.toJson(value)).apply()
}
