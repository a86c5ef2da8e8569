package account

import analytics.FeedbackTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.api.RadioApi
import app.config.ConfigRepository
import app.network.GsonRequest
import app.prefs.AppPreferences
import app.prefs.AppPrefs
import auth.LoginCallback
import c5.CheckResult
import c5.EmailCheckRequest
import c5.ErrorInfo
import c5.FavoriteResponse
import c5.NewsletterResponse
import c5.ProfileResponse
import c5.ProfileUpdateRequest
import com.android.volley.Request
import login.LoginResponse
import util.Validator

/**
 * The user's session and account calls. The token is kept in preferences, the profile in
 * AppPreferences; account calls go to "/account/" on the content host. Results arrive on the main
 * thread.
 */
class ConsentStore private constructor(private val context: Context) {

    /** data is null when the call failed; error then tells why. */
    interface Callback<T> {
        fun onResult(data: T?, error: ErrorInfo?)
    }

    fun isLoggedIn() = getToken() != null

    fun getToken(): String? = AppPrefs.prefs(context).getString(KEY_TOKEN, null)

    /** The personal-data consent of the privacy settings. */
    fun hasConsent() = FeedbackTracker.isPersonalDataEnabled(context)

    /** A link opened for a logged-in user carries the session token. */
    fun buildUrl(target: String?): String {
        val token = getToken()
        if (target == null || token == null) return target ?: ""
        return Uri.parse(target).buildUpon().appendQueryParameter("token", token).toString()
    }

    /**
     * Logs in and stores the session. An unconfirmed account answers 403; with [confirm] the
     * server sends a new confirmation code instead and the answer has no token.
     */
    fun login(email: String, password: String, confirm: Boolean, callback: LoginCallback<LoginResponse>) =
        startSession("login", mapOf("email" to email, "password" to password, "confirm" to confirm), callback)

    /** Renews the logged-in user's session. */
    fun login(activity: Activity, callback: LoginCallback<LoginResponse>) = startSession("session", null, callback)

    /** Creates an unconfirmed account; the server sends a confirmation code. */
    fun register(email: String, password: String, gender: String?, newsletter: Boolean, callback: Callback<CheckResult>) =
        call(Request.Method.POST, "register", mapOf("email" to email, "password" to password, "gender" to gender,
            "newsletter" to newsletter), CheckResult::class.java, callback)

    /** Confirms a new account, or the logged-in user's new email, with the code sent to it. */
    fun verifyEmail(email: String, code: String, callback: Callback<CheckResult>) =
        call(Request.Method.POST, "verify", mapOf("email" to email, "code" to code), CheckResult::class.java) { data, error ->
            if (data != null) {
                val preferences = AppPreferences.getInstance(context)
                // a confirmed pending email becomes the stored profile's
                preferences.userProfile?.takeIf { email == preferences.userEmail }?.let { preferences.setUserProfile(it.copy(email = email)) }
                preferences.setPendingEmail(null)
            }
            callback.onResult(data, error)
        }

    fun resetPassword(email: String, callback: Callback<CheckResult>) =
        call(Request.Method.POST, "password-reset", mapOf("email" to email), CheckResult::class.java, callback)

    /** Sends a confirmation code to a new email of the logged-in user, which then waits as pending. */
    fun checkEmail(request: EmailCheckRequest, callback: Callback<CheckResult>) =
        call(Request.Method.POST, "email-check", request, CheckResult::class.java) { data, error ->
            if (data != null) AppPreferences.getInstance(context).setPendingEmail(request.email)
            callback.onResult(data, error)
        }

    fun fetchProfile(activity: Activity, callback: Callback<ProfileResponse>) =
        call(Request.Method.GET, "profile", null, ProfileResponse::class.java) { data, error ->
            if (data != null) AppPreferences.getInstance(context).setUserProfile(data.profile)
            callback.onResult(data, error)
        }

    fun updateProfile(context: Context, request: ProfileUpdateRequest, callback: Callback<FavoriteResponse>) =
        call(Request.Method.PUT, "profile", request, FavoriteResponse::class.java, callback)

    fun updateFavorite(context: Context, newState: Boolean, stationId: String, callback: Callback<FavoriteResponse>) =
        call(Request.Method.POST, "favorites", mapOf("station_id" to stationId, "favorite" to newState),
            FavoriteResponse::class.java, callback)

    /** Deletes the account on the server; the caller then logs out. */
    fun deleteAccount(callback: Callback<CheckResult>) = call(Request.Method.DELETE, "", null, CheckResult::class.java, callback)

    /** The newsletter's text from the content server's newsletter endpoint. */
    fun fetchNewsletterInfo(callback: Callback<NewsletterResponse>) =
        send(Request.Method.GET, ConfigRepository.get(context).load()?.data?.endpoints?.newsletter, null,
            NewsletterResponse::class.java, callback)

    private fun startSession(path: String, body: Any?, callback: LoginCallback<LoginResponse>) =
        call(Request.Method.POST, path, body, LoginResponse::class.java) { data, error ->
            if (data == null) {
                callback.onError(error ?: ErrorInfo(0, null))
            } else {
                if (data.token != null) {
                    AppPrefs.prefs(context).edit().putString(KEY_TOKEN, data.token).apply()
                    AppPreferences.getInstance(context).setUserProfile(data.status)
                    data.requiredFields?.let { AppPreferences.getInstance(context).setRequiredFields(it) }
                }
                callback.onSuccess(data)
            }
        }

    private fun <T> call(method: Int, path: String, body: Any?, type: Class<T>, callback: Callback<T>) =
        send(method, Validator.validateUrl(context, "/account/$path"), body, type, callback)

    private fun <T> call(method: Int, path: String, body: Any?, type: Class<T>, callback: (T?, ErrorInfo?) -> Unit) =
        call(method, path, body, type, object : Callback<T> {
            override fun onResult(data: T?, error: ErrorInfo?) = callback(data, error)
        })

    private fun <T> send(method: Int, url: String?, body: Any?, type: Class<T>, callback: Callback<T>) {
        if (url == null) {
            callback.onResult(null, ErrorInfo(0, "No endpoint: the main config is not stored"))
            return
        }
        RadioApi.queue.add(GsonRequest(method, url, type, body?.let { RadioApi.gson.toJson(it) }, getToken(),
            { data, _ -> callback.onResult(data, null) }) { error -> callback.onResult(null, RadioApi.errorInfo(error)) })
    }

    companion object {
        private const val KEY_TOKEN = "session_token"

        @JvmStatic
        fun getInstance(context: Context) = ConsentStore(context.applicationContext)

        /** Ends the session, forgets the profile and starts the app anew. */
        @JvmStatic
        fun logout(activity: Activity) {
            AppPrefs.prefs(activity).edit().remove(KEY_TOKEN).apply()
            AppPreferences.getInstance(activity).setUserProfile(null)
            val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
            activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }
}
