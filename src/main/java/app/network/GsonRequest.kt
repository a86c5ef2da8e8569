/*
 * Adapts a Volley request to Gson. parseNetworkResponse decodes the body as UTF-8 JSON into the
 * target class. deliverResponse then hands that object, together with the status and headers, to
 * the listener. Volley calls parse before deliver, so callInfo is already filled when the listener
 * reads it.
 */
package app.network

import app.api.RadioApi
import app.http.CallInfo
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.JsonParseException

/** A request whose JSON answer Gson reads as [type]; [body] is sent as JSON, [token] as bearer. */
class GsonRequest<T>(
    method: Int,
    url: String,
    private val type: Class<T>,
    private val body: String?,
    private val token: String?,
    private val listener: (T, CallInfo) -> Unit,
    errorListener: Response.ErrorListener,
) : Request<T>(method, url, errorListener) {
    /**
     * An empty placeholder until a response is parsed; it is written in parseNetworkResponse and
     * read in deliverResponse.
     */
    private var callInfo = CallInfo(0, emptyMap())

    override fun getBodyContentType() = "application/json; charset=utf-8"

    override fun getBody(): ByteArray? = body?.toByteArray(Charsets.UTF_8)

    override fun getHeaders(): Map<String, String> =
        if (token == null) emptyMap() else mapOf("Authorization" to "Bearer $token")

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> = try {
        callInfo = CallInfo(response.statusCode, response.headers ?: emptyMap())
        val parsed = RadioApi.gson.fromJson(String(response.data, Charsets.UTF_8), type)
        // Gson returns null for an empty body, and that case is reported as a ParseError instead
        // of being delivered. The null cache entry means the answer is not cached.
        if (parsed != null) Response.success(parsed, null) else Response.error(ParseError(JsonParseException("empty body")))
    } catch (e: JsonParseException) {
        Response.error(ParseError(e))
    }

    override fun deliverResponse(response: T) = listener(response, callInfo)
}
