/*
 * Keeps the alarm's chosen stream id and service URL in a dedicated preference store built with
 * RadioApi.gson. saveStream writes both values, and the two properties read them back.
 */
package app.alarm

import android.content.Context

import app.api.RadioApi
import app.storage.PreferenceStore

class AlarmDataStore(context: Context) {

    private val store: PreferenceStore = PreferenceStore(context, PREFS_KEY, RadioApi.gson)

    /**
     * Calls store.get on every access and caches nothing, so a value saved later is seen at once.
     */
    val streamId: String?
        get() = store.get(KEY_STREAM_ID, String::class.java)

    val serviceUrl: String?
        get() = store.get(KEY_SERVICE_URL, String::class.java)

    fun saveStream(id: String, serviceUrl: String) {
        store.put(KEY_STREAM_ID, id)
        store.put(KEY_SERVICE_URL, serviceUrl)
    }

    companion object {
        private const val PREFS_KEY = "de.regiocast.radio90s90s.alarm-data"
        private const val KEY_STREAM_ID = "stream_id"
        private const val KEY_SERVICE_URL = "service_url"
    }
}
