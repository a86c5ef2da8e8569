/*
 * Builds Volley requests for the content server from the endpoints in the stored main config and
 * queues them. Each public call picks one endpoint through endpoint and turns it into a GET, or a
 * POST with a JSON body. It then hands the request to send. If the endpoint is missing, send
 * reports that to the error listener instead of queuing anything; otherwise it tags the request
 * with the caller's tag and adds it to the shared queue. For Gson requests, only the parsed
 * response from the two-argument success callback is passed on to the one-argument listener.
 */
package t3

import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.api.RadioApi
import app.config.ConfigRepository
import app.network.GsonRequest
import c5.CheckResult
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject
import y3.AlarmSetResponse
import y3.NarratorsResponse

/** Content-server calls answered through Volley listeners; each request carries the caller's tag. */
object ContentApi {
    /** The bundle's entries go along as query parameters. */
    @JvmStatic
    fun fetchNarrators(context: Context, bundle: Bundle?, listener: Response.Listener<NarratorsResponse>,
                       errorListener: Response.ErrorListener, tag: String?) {
        // Each bundle key becomes one query parameter holding the entry's toString. For example, a
        // bundle with lang set to "de" turns ".../narrators" into ".../narrators?lang=de". A null
        // bundle adds no parameters, and a missing endpoint leaves url null.
        val url = endpoint(context) { it.narrators }?.let { base ->
            val builder = Uri.parse(base).buildUpon()
            // Bundle.get is deprecated, but its untyped read lets entries of any type become
            // strings.
            @Suppress("DEPRECATION")
            bundle?.keySet()?.forEach { builder.appendQueryParameter(it, bundle.get(it)?.toString()) }
            builder.toString()
        }
        send(url, errorListener, tag) { GsonRequest(Request.Method.GET, it, NarratorsResponse::class.java, null, null,
            { response, _ -> listener.onResponse(response) }, errorListener) }
    }

    @JvmStatic
    fun setAlarm(context: Context, alarm: JSONObject, listener: Response.Listener<AlarmSetResponse>,
                 errorListener: Response.ErrorListener, tag: String?) =
        send(endpoint(context) { it.alarm }, errorListener, tag) { GsonRequest(Request.Method.POST, it,
            AlarmSetResponse::class.java, alarm.toString(), null, { response, _ -> listener.onResponse(response) }, errorListener) }

    /** Posts the feedback form to the contact-form endpoint. */
    @JvmStatic
    fun sendFeedback(context: Context, feedback: JSONObject, listener: Response.Listener<CheckResult>,
                     errorListener: Response.ErrorListener, tag: String?) =
        send(endpoint(context) { it.contactForm }, errorListener, tag) { GsonRequest(Request.Method.POST, it,
            CheckResult::class.java, feedback.toString(), null, { response, _ -> listener.onResponse(response) }, errorListener) }

    /** The text (HTML) stored under [key], e.g. "optout". */
    @JvmStatic
    fun fetchContent(context: Context, key: String, listener: Response.Listener<String>,
                     errorListener: Response.ErrorListener, tag: String?) =
        send(endpoint(context) { it.texts }?.let { "$it/${Uri.encode(key)}" }, errorListener, tag) {
            // The URL here is the texts endpoint plus "/" and the encoded key, so the key "optout"
            // gives ".../optout". The raw response body reaches the listener as a string.
            StringRequest(Request.Method.GET, it, listener, errorListener) }

    /**
     * Returns null when no main config is stored, when the config has no data or endpoints, or
     * when pick finds no URL. Every one of these cases ends in send's error path.
     */
    private fun endpoint(context: Context, pick: (com.obvetix.regiocastapi.model.Endpoints) -> String?) =
        ConfigRepository.get(context).load()?.data?.endpoints?.let(pick)

    private fun send(url: String?, errorListener: Response.ErrorListener, tag: String?, request: (String) -> Request<*>) {
        // A missing endpoint is reported synchronously, before the public call returns.
        if (url == null) {
            errorListener.onErrorResponse(VolleyError("No endpoint: the main config is not stored"))
            return
        }
        // The tag lets the caller cancel its requests in the queue later, for example through
        // cancelAll(tag).
        RadioApi.queue.add(request(url).setTag(tag))
    }
}
