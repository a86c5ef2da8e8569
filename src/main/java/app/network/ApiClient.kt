/*
 * Loads each content document with an HTTP GET on the shared Volley queue, and GsonRequest parses
 * the answer into the requested model class. The main config URL comes from a string resource.
 * Every other URL is read on each call from the config that ConfigRepository has stored, so those
 * fetches reach the network only once a main config is saved. Each outcome goes to the given
 * ApiCallback: the parsed object on success, status and message for an HTTP error, or an exception
 * text.
 */
package app.network

import android.content.Context
import android.net.Uri
import app.api.ApiCallback
import app.api.RadioApi
import app.config.ConfigRepository
import com.android.volley.Request
import com.obvetix.regiocastapi.model.DisplayAds
import com.obvetix.regiocastapi.model.MainConfig
import com.obvetix.regiocastapi.model.Participate
import com.obvetix.regiocastapi.model.PodcastLibrary
import com.obvetix.regiocastapi.model.StartPage
import de.regiocast.radio90s90s.R

/**
 * Fetches the content documents. The main config comes from the main_config_url setting, every
 * other URL from the endpoints it stored. Results arrive on the main thread.
 */
class ApiClient private constructor(private val context: Context) {

    fun fetchMainConfig(callback: ApiCallback<MainConfig>) =
        get(context.getString(R.string.main_config_url), MainConfig::class.java, callback)

    /**
     * Without a slot the stored endpoint is used unchanged; with slot "start", an endpoint ending
     * in /ads becomes /ads?slot=start.
     */
    fun fetchDisplayAds(adsSlot: String?, callback: ApiCallback<DisplayAds>) =
        get(withQuery(endpoints()?.displayAds, "slot", adsSlot), DisplayAds::class.java, callback)

    fun fetchStartPage(key: String?, callback: ApiCallback<StartPage>) =
        get(withQuery(endpoints()?.startpage, "key", key), StartPage::class.java, callback)

    /**
     * The id is percent-encoded before it is appended as one path segment, so a slash inside the
     * id stays part of that segment.
     */
    fun getParticipate(id: String, callback: ApiCallback<Participate>) =
        get(endpoints()?.participate?.let { "$it/${Uri.encode(id)}" }, Participate::class.java, callback)

    fun getPodcastLibrary(callback: ApiCallback<PodcastLibrary>) =
        get(endpoints()?.podcastLibrary, PodcastLibrary::class.java, callback)

    private fun withQuery(url: String?, name: String, value: String?): String? =
        if (url == null || value == null) url else Uri.parse(url).buildUpon().appendQueryParameter(name, value).toString()

    /**
     * Read anew on every call, so a config stored later is picked up; null when no config or no
     * endpoints object is stored.
     */
    private fun endpoints() = ConfigRepository.get(context).load()?.data?.endpoints

    private fun <T> get(url: String?, type: Class<T>, callback: ApiCallback<T>) {
        // A null URL means the endpoints were missing, so the callback gets an exception instead
        // of a request being queued.
        if (url == null) {
            callback.onException("No endpoint: the main config is not stored")
            return
        }
        RadioApi.queue.add(GsonRequest(Request.Method.GET, url, type, null, null, callback::onSuccess) { error ->
            if (error.networkResponse != null) {
                val info = RadioApi.errorInfo(error)
                callback.onErrorResponse(info.code, info.message ?: "")
            } else {
                callback.onException(error.toString())
            }
        })
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = ApiClient(context.applicationContext)
    }
}
