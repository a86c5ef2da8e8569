/*
 * Fetches the start page for the stored ads slot. On success it saves the page, marks onboarding
 * completed and calls onFinished, in that order. A failure passes only its message to onError and
 * leaves onboarding unmarked.
 */
package app.onboarding

import android.content.Context
import app.api.ApiCallback
import app.error.AppError
import app.http.CallInfo
import app.network.ApiClient
import app.network.AppConfig
import app.prefs.AppPreferences
import app.state.OnboardingState
import com.obvetix.regiocastapi.model.StartPage

internal class StartPageLoader(
    private val context: Context,
    private val onFinished: () -> Unit,
    private val onError: (AppError) -> Unit,
    private val TAG: String
) {
    fun start() {
        loadStartPage()
    }

    private fun loadStartPage() {
        ApiClient.getInstance(context).fetchStartPage(AppPreferences.getInstance(context).adsSlot,
            object : ApiCallback<StartPage> {
                override fun onSuccess(response: StartPage, callInfo: CallInfo) {
                    // Saving comes first, so onboarding is marked completed only after the start
                    // page has been stored.
                    AppConfig.saveStartPage(context, response)
                    OnboardingState.markCompleted(context)
                    onFinished()
                }

                override fun onErrorResponse(code: Int, message: String) {
                    onError(AppError(message))
                }

                override fun onException(message: String) {
                    onError(AppError(message))
                }
            })
    }
}
