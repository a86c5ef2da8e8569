package app.api

import c5.ErrorInfo
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.NoCache
import java.net.HttpURLConnection
import java.net.URL

/** The service layer's one Gson and one Volley queue. */
object RadioApi {
    @JvmField
    val gson = com.google.gson.Gson()

    /**
     * Each connection follows redirects itself: UrlCheckTask switches the process-wide default
     * off, which HurlStack would otherwise copy into every connection.
     */
    @JvmStatic
    val queue: RequestQueue by lazy {
        RequestQueue(NoCache(), BasicNetwork(object : HurlStack() {
            override fun createConnection(url: URL): HttpURLConnection =
                super.createConnection(url).apply { instanceFollowRedirects = true }
        })).apply { start() }
    }

    /** The status (0 without an answer) and the message of the server's error body, if any. */
    @JvmStatic
    fun errorInfo(error: VolleyError): ErrorInfo {
        val response = error.networkResponse
        val body = response?.data?.let { String(it, Charsets.UTF_8) }
        val message = try {
            gson.fromJson(body, ErrorInfo::class.java)?.message
        } catch (e: com.google.gson.JsonParseException) {
            null
        }
        return ErrorInfo(response?.statusCode ?: 0, message ?: body ?: error.toString())
    }
}
