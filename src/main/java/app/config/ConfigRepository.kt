package app.config

import android.content.Context
import app.prefs.AppPreferences
import app.prefs.AppPrefs
import com.obvetix.radiolikemee.ui.fragments.login.PreLoginFragment
import com.obvetix.regiocastapi.model.MainConfig
import util.JsonUtils

/** Keeps the main config (the endpoint map) in preferences; storing it marks the config cached. */
class ConfigRepository private constructor(private val context: Context) {

    /** Also starts loading the pre-login screens' content from the new config's endpoint. */
    fun store(context: Context, config: MainConfig) {
        AppPrefs.prefs(context).edit().putString(AppPreferences.KEY_MAIN_CONFIG, JsonUtils.toJson(config)).apply()
        loadPreLoginContent(context, config)
    }

    /** Points the pre-login screens at the config's endpoint and loads their content. */
    fun loadPreLoginContent(context: Context, config: MainConfig) {
        config.data?.endpoints?.loginScreens?.let {
            PreLoginFragment.apiUrl = it
            PreLoginFragment.fetchPreLoginContent(context)
        }
    }

    fun load(): MainConfig? =
        JsonUtils.fromJson(AppPrefs.prefs(context).getString(AppPreferences.KEY_MAIN_CONFIG, null), MainConfig::class.java)

    companion object {
        @JvmStatic
        fun get(context: Context) = ConfigRepository(context)
    }
}
