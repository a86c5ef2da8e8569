package app.prefs

import android.content.Context
import android.content.SharedPreferences

/** Static access to the app's preferences file: stored start page, last location, push state. */
object AppPrefs {
    private const val FILE = "de.regiocast.radio90s90s.prefs"
    private const val KEY_START_PAGE = "start_page"

    @JvmStatic
    fun prefs(context: Context): SharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /** The whole start page as JSON: the home and alarm screens rebuild from it when offline. */
    @JvmStatic
    fun setStartPage(context: Context, json: String) = prefs(context).edit().putString(KEY_START_PAGE, json).apply()

    @JvmStatic
    fun getStartPage(context: Context): String? = prefs(context).getString(KEY_START_PAGE, null)

    @JvmStatic
    fun setLatitude(context: Context, latitude: Double) = prefs(context).edit().putString("latitude", latitude.toString()).apply()

    @JvmStatic
    fun setLongitude(context: Context, longitude: Double) = prefs(context).edit().putString("longitude", longitude.toString()).apply()

    @JvmStatic
    fun setAccuracy(context: Context, accuracy: Float) = prefs(context).edit().putFloat("accuracy", accuracy).apply()

    @JvmStatic
    fun isPushRegistered(context: Context) = prefs(context).getBoolean("push_registered", false)
}
