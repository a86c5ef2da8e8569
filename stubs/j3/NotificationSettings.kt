package j3

import android.content.Context
import android.util.Log
import app.prefs.AppPrefs

/**
 * Stand-in for the push SDK's notification settings: whether the user has push notifications on,
 * read from the app's push switch ("push_enabled" in the app preferences, on unless switched off).
 * The SDK knows its app from its start; this reads the running application.
 */
object NotificationSettings {
    @JvmStatic
    fun isEnabled(): Boolean {
        val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
        return AppPrefs.prefs(app).getBoolean("push_enabled", true).also { Log.d("NotificationSettings", "isEnabled: $it") }
    }
}
