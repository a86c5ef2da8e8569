package util

import android.content.Context
import app.prefs.AppPrefs
import com.obvetix.radiolikemee.model.HomeSection

/** Keeps the last home sections built, as JSON. */
object HomeCache {
    @JvmStatic
    fun save(sections: List<HomeSection>, context: Context) =
        AppPrefs.prefs(context).edit().putString("home_sections", JsonUtils.toJson(sections)).apply()
}
