/*
 * Each consent flag is read through a new PreferenceStore on one named preferences file, with
 * values serialized by the shared Gson. Every track method goes through send, which takes an event
 * name and key-value pairs. An event is written only when a context is given and the Firebase
 * analytics flag is on; the other flags do not gate events.
 */
package analytics

import android.content.Context
import android.util.Log
import app.api.RadioApi
import app.storage.PreferenceStore
import com.obvetix.radiolikemee.model.ChannelItem
import com.obvetix.regiocastapi.model.Taxonomy

/**
 * The user's tracking consents, one stored flag per SDK (on unless switched off), and the
 * app's tracking events, which go out only with the analytics consent (the SDKs are not part of
 * this build, so an event is logged).
 */
object FeedbackTracker {
    private const val TAG = "FeedbackTracker"

    /**
     * A new store is made on every call, but all of them point at the same preferences file.
     */
    private fun store(context: Context) = PreferenceStore(context, "de.regiocast.radio90s90s.consents", RadioApi.gson)

    /**
     * A missing key counts as consent, so only a stored false switches a flag off.
     */
    private fun isEnabled(context: Context, key: String) = store(context).get(key, Boolean::class.java) ?: true

    private fun setEnabled(context: Context, key: String, enabled: Boolean) = store(context).put(key, enabled)

    @JvmStatic fun isCrashlyticsEnabled(context: Context) = isEnabled(context, "crashlytics")
    @JvmStatic fun setCrashlyticsEnabled(context: Context, enabled: Boolean) = setEnabled(context, "crashlytics", enabled)
    @JvmStatic fun isFirebaseAnalyticsEnabled(context: Context) = isEnabled(context, "firebase_analytics")
    @JvmStatic fun setFirebaseAnalyticsEnabled(context: Context, enabled: Boolean) = setEnabled(context, "firebase_analytics", enabled)
    @JvmStatic fun isAdjustAnalyticsEnabled(context: Context) = isEnabled(context, "adjust_analytics")
    @JvmStatic fun setAdjustAnalyticsEnabled(context: Context, enabled: Boolean) = setEnabled(context, "adjust_analytics", enabled)
    @JvmStatic fun isKruxAnalyticsEnabled(context: Context) = isEnabled(context, "krux_analytics")
    @JvmStatic fun setKruxAnalyticsEnabled(context: Context, enabled: Boolean) = setEnabled(context, "krux_analytics", enabled)
    @JvmStatic fun isAdswizzAnalyticsEnabled(context: Context) = isEnabled(context, "adswizz_analytics")
    @JvmStatic fun setAdswizzAnalyticsEnabled(context: Context, enabled: Boolean) = setEnabled(context, "adswizz_analytics", enabled)
    @JvmStatic fun isSqsAnalyticsEnabled(context: Context) = isEnabled(context, "sqs_analytics")
    @JvmStatic fun setSqsAnalyticsEnabled(context: Context, enabled: Boolean) = setEnabled(context, "sqs_analytics", enabled)
    @JvmStatic fun isPersonalDataEnabled(context: Context) = isEnabled(context, "personal_data")
    @JvmStatic fun setPersonalDataEnabled(context: Context, enabled: Boolean) = setEnabled(context, "personal_data", enabled)

    /** The session token the tracking SDKs attach to events. */
    @JvmStatic
    fun setSessionToken(context: Context?, token: String?) {
        // With a null context nothing is stored.
        context?.let { store(it).put("session_token", token) }
    }

    @JvmStatic
    fun trackFavorite(context: Context?, title: String?, category: Taxonomy?, stationId: String?, state: Boolean, isPodcast: Boolean) =
        send(context, if (isPodcast) "podcast_favorite" else "station_favorite", "title" to title,
            "category" to category?.name, "id" to stationId, "state" to state)

    @JvmStatic
    fun trackMessenger(context: Context?, title: String?, category: Taxonomy?) = send(context, "messenger", "title" to title, "category" to category?.name)

    @JvmStatic
    fun trackAudio(context: Context?, item: ChannelItem, section: String?) = send(context, "audio", "title" to item.title, "section" to section)

    @JvmStatic
    fun trackWebView(context: Context?, title: String?, category: Taxonomy?) = send(context, "webview", "title" to title, "category" to category?.name)

    /** [alarmType] is an AlarmType value. */
    @JvmStatic
    fun trackAlarmSet(context: Context, alarmType: Any?, narrator: Boolean, time: String) =
        send(context, "alarm_set", "type" to alarmType, "narrator" to narrator, "time" to time)

    @JvmStatic fun trackPreLoginShown(context: Context) = send(context, "prelogin_shown")
    @JvmStatic fun trackLoginClick(context: Context?) = send(context, "login_click")
    @JvmStatic fun trackRegisterClick(context: Context?) = send(context, "register_click")
    /**
     * The category becomes the event name, and the action becomes its only parameter.
     */
    @JvmStatic fun trackEvent(context: Context, category: String, action: String) = send(context, category, "action" to action)
    @JvmStatic fun trackLogin(context: Context) = send(context, "login")

    /**
     * Only the Firebase analytics flag is checked here, whatever the event. A null context drops
     * the event.
     */
    private fun send(context: Context?, event: String, vararg params: Pair<String, Any?>) {
        if (context != null && isFirebaseAnalyticsEnabled(context)) {
            // The pairs are joined with ", ", for example "audio title=Morning, section=null".
            Log.d(TAG, "$event ${params.joinToString { "${it.first}=${it.second}" }}")
        }
    }
}
