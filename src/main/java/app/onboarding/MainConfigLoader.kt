/*
 * Loads the main config only when none is cached, and with a cached config calls onFinished at
 * once. Otherwise it fetches the config, replaces the stored one and passes the onboarding-welcome
 * endpoint to onUrlReceived. After a fetch, onFinished runs only when the caller calls finish.
 */
package app.onboarding

import android.content.Context
import app.api.ApiCallback
import app.config.ConfigRepository
import app.error.AppError
import app.http.CallInfo
import app.network.ApiClient
import app.prefs.AppPreferences
import com.obvetix.regiocastapi.model.MainConfig

internal class MainConfigLoader(
    private val context: Context,
    private val onUrlReceived: (endpoint: String?) -> Unit,
    private val onError: (AppError) -> Unit,
    private val onFinished: () -> Unit,
) {
    fun start() {
        if (AppPreferences.getInstance(context).isConfigCached) {
            finish()
        } else {
            loadMainConfig()
        }
    }

    internal fun finish() {
        onFinished()
    }

    private fun loadMainConfig() {
        ApiClient.getInstance(context).fetchMainConfig(object : ApiCallback<MainConfig> {
            override fun onSuccess(response: MainConfig, callInfo: CallInfo) {
                // The old cached config is reset before the new response is stored.
                AppPreferences.getInstance(context).resetConfig()
                ConfigRepository.get(context).store(context, response)
                val nextEndpoint = response.data?.endpoints?.onboardingWelcome
                onUrlReceived(nextEndpoint)
            }

            // Errors call onError only; neither onUrlReceived nor onFinished runs.
            override fun onErrorResponse(code: Int, message: String) {
                onError(AppError(message))
            }

            override fun onException(message: String) {
                onError(AppError(message))
            }
        })
    }
}
