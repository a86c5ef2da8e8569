package app.state

import android.content.Context
import app.prefs.AppPrefs

/** Whether the first start ran through to a stored start page. */
object OnboardingState {
    private const val KEY_COMPLETED = "onboarding_completed"

    @JvmStatic
    fun markCompleted(context: Context) = AppPrefs.prefs(context).edit().putBoolean(KEY_COMPLETED, true).apply()

    @JvmStatic
    fun isCompleted(context: Context) = AppPrefs.prefs(context).getBoolean(KEY_COMPLETED, false)
}
