/*
 * Checks in the background whether a URL answers a HEAD request with HTTP 200, and passes the URL,
 * or null, to the callback on the main thread.
 */
package app.favorites

import android.os.AsyncTask
import java.net.HttpURLConnection
import java.net.URL

class UrlCheckTask(private val function: (String?) -> Unit) : AsyncTask<String, Any, String>() {

    override fun doInBackground(vararg params: String?): String? {
        val photoUrl = params[0] ?: return null
        val exists = urlExists(photoUrl)
        if (!exists) {
            return null
        }
        return photoUrl
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        function(result)
    }

    companion object {
        fun urlExists(url: String): Boolean {
            var exists = false
            try {
                // setFollowRedirects is static, so this turns off redirects for every
                // HttpURLConnection in the process; a redirect status counts as not existing.
                HttpURLConnection.setFollowRedirects(false)
                val httpUrlConnection = URL(url).openConnection() as HttpURLConnection
                httpUrlConnection.requestMethod = "HEAD"

                if (httpUrlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                    exists = true
                }
            } catch (e: Exception) {
            }
            return exists
        }
    }
}
