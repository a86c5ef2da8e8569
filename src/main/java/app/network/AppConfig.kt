package app.network

import android.content.Context
import app.prefs.AppPreferences
import app.prefs.AppPrefs
import com.obvetix.regiocastapi.model.Config
import com.obvetix.regiocastapi.model.StartPage
import util.JsonUtils

/** The app config that comes with the start page, and the stored start page itself. */
object AppConfig {
    @JvmStatic
    fun getConfig(context: Context): Config? =
        JsonUtils.fromJson(AppPrefs.prefs(context).getString(AppPreferences.KEY_CONFIG, null), Config::class.java)

    @JvmStatic
    fun updateConfig(context: Context, config: Config?) =
        AppPrefs.prefs(context).edit().putString(AppPreferences.KEY_CONFIG, JsonUtils.toJson(config)).apply()

    /** Stored where the home and alarm screens read their fallback. */
    @JvmStatic
    fun saveStartPage(context: Context, startPage: StartPage) = AppPrefs.setStartPage(context, JsonUtils.toJson(startPage))
}
