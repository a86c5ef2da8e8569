package app.onboarding

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.api.ApiCallback
import app.http.CallInfo
import app.network.ApiClient
import app.prefs.AppPreferences
import com.obvetix.regiocastapi.model.DisplayAds
import com.obvetix.regiocastapi.model.DisplayAdsEntry

internal class SplashAdsLoader(
    private val context: Context,
    private val onDisplayAds: (ad: DisplayAdsEntry) -> Unit,
    private val onFinished: () -> Unit,
    private val TAG: String,
) {
    private var cancelled = false
    private var finished = false

    fun start() {
        loadAds()
    }

    private fun loadAds() {
        val adsSlot = AppPreferences.getInstance(context).adsSlot

        ApiClient.getInstance(context).fetchDisplayAds(adsSlot, object : ApiCallback<DisplayAds> {
            override fun onSuccess(response: DisplayAds, callInfo: CallInfo) {
                val entries = response.result?.entries
                onAdsLoaded(entries)
            }

            // Errors are not reported; onboarding goes on without a splash ad. After a cancel,
            // finishIfCancelled goes on instead.
            override fun onErrorResponse(code: Int, message: String) {
                if (!cancelled) notifyFinished()
            }

            override fun onException(message: String) {
                if (!cancelled) notifyFinished()
            }
        })
    }

    private fun onAdsLoaded(entries: List<DisplayAdsEntry>?) {
        // Ads that arrive after a cancel are not shown; finishIfCancelled goes on instead.
        if (cancelled) return
        // Only the first entry that is "splash", enabled and has a non-blank URL is shown.
        val splashAd = entries?.firstOrNull { it.type == "splash" && it.enabled && it.url.isNotBlank() }
        if (splashAd != null) {
            onDisplayAds(splashAd)

            // The ad stays up for 5000 ms before onFinished.
            mainHandler.postDelayed({
                Log.d(TAG, "Banner countdown finished")
                notifyFinished()
            }, 5000)
        } else {
            notifyFinished()
        }
    }

    /** onFinished runs once, however often the end is reported. */
    private fun notifyFinished() {
        if (finished) return
        finished = true
        onFinished()
    }

    /**
     * Cancelling drops the countdown and a pending answer without calling onFinished;
     * finishIfCancelled delivers it later, unless it was already delivered. The handler is shared,
     * so this clears pending posts of every instance.
     */
    fun cancel() {
        cancelled = true
        mainHandler.removeCallbacksAndMessages(null)
    }

    fun finishIfCancelled() {
        if (cancelled) {
            notifyFinished()
        }
    }

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
