/*
 * Runs the first launch as a chain of loaders, each of which calls the next step when it finishes:
 * main config, location, splash ad, start page, then MainActivity. At each step the screen shows a
 * page with a Continue button, a progress bar, or an error with a Retry button that reruns that
 * step. Once onboarding has completed before, failures at the location and start-page steps are
 * passed over instead of shown. The resolver and splash loader are kept in fields so the
 * permission result and onStart/onStop can reach them.
 */
package app.onboarding

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import app.config.ConfigRepository
import app.error.AppError
import app.state.OnboardingState
import com.obvetix.radiolikemee.MainActivity
import com.obvetix.radiolikemee.ui.fragments.login.PreLoginFragment
import de.regiocast.radio90s90s.R

/**
 * The launcher: runs the onboarding steps (main config and welcome page, location, splash ad,
 * start page) and then opens MainActivity with the launch's command.
 */
class OnboardingActivity : AppCompatActivity() {
    /**
     * Kept so the permission result goes to the same resolver that asked for it.
     */
    private var resolver: LocationResolver? = null
    private var splash: SplashAdsLoader? = null
    /**
     * Set by the first done callback of the splash loader; any later calls are ignored.
     */
    private var splashDone = false
    /**
     * Looked up on every access, so these are only valid after setContentView.
     */
    private val page get() = findViewById<WebView>(R.id.onboardingPage)
    private val button get() = findViewById<Button>(R.id.onboardingButton)
    private val progress get() = findViewById<ProgressBar>(R.id.onboardingProgress)
    private val message get() = findViewById<TextView>(R.id.onboardingMessage)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        welcome()
    }

    private fun welcome() {
        // Declared before it is assigned so the page callback can call finish on the loader that
        // owns it.
        var loader: MainConfigLoader? = null
        loader = MainConfigLoader(this, { url -> showPage(url) { loader?.finish() } }, { showError(it) { welcome() } }) {
            // A cached config is not stored again: its pre-login content is loaded here.
            if (!PreLoginFragment.contentLoaded && PreLoginFragment.apiUrl.isNullOrEmpty()) {
                ConfigRepository.get(this).run { load()?.let { loadPreLoginContent(this@OnboardingActivity, it) } }
            }
            location()
        }
        loader.start()
    }

    private fun location() {
        // Read once when the step starts. A returning user sees no location page and no permission
        // request; the resolver gets updateLocation(false) instead.
        val completed = OnboardingState.isCompleted(this)
        resolver = LocationResolver(this, { url ->
            if (completed) resolver?.updateLocation(false) else showPage(url) {
                // The Continue button asks for both fine and coarse location; the answer arrives
                // in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_LOCATION)
            }
        }, {}, { splashAd() }, { if (completed) splashAd() else showError(it) { location() } }, TAG)
        resolver?.start()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If resolver is null, a fresh resolver is built only to store the result and move on to
        // the splash ad. The result counts as granted when either permission was granted.
        if (requestCode == REQUEST_LOCATION) {
            (resolver ?: LocationResolver(this, {}, {}, { splashAd() }, { splashAd() }, TAG))
                .updateLocation(grantResults.any { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    private fun splashAd() {
        showProgress()
        // The ad page is shown without a button, so only the loader's done callback moves
        // onboarding forward.
        splash = SplashAdsLoader(this, { ad -> showPage(ad.url, null) }, {
            // The start page runs once.
            if (!splashDone) {
                splashDone = true
                startPage()
            }
        }, TAG)
        splash?.start()
    }

    override fun onStart() {
        super.onStart()
        // Pairs with cancel in onStop.
        splash?.finishIfCancelled()
    }

    override fun onStop() {
        super.onStop()
        splash?.cancel()
    }

    private fun startPage() {
        showProgress()
        // On failure a returning user still goes on to MainActivity; a first run shows Retry.
        StartPageLoader(this, { openMain() },
            { if (OnboardingState.isCompleted(this)) openMain() else showError(it) { startPage() } }, TAG).start()
    }

    private fun openMain() {
        val main = MainActivity.newIntent(this, false)
        // The launch's data URI and any command_new extra are passed on for MainActivity to act
        // on. finish then removes onboarding from the back stack.
        main.data = intent.data
        intent.getParcelableExtra<android.os.Parcelable>("command_new")?.let { main.putExtra("command_new", it) }
        startActivity(main)
        finish()
    }

    private fun showProgress() {
        progress.visibility = View.VISIBLE
        button.visibility = View.GONE
    }

    /** Shows the step's page (if any) and a Continue button that runs [next]; no button without [next]. */
    private fun showPage(url: String?, next: (() -> Unit)?) {
        progress.visibility = View.GONE
        message.visibility = View.GONE
        if (url != null) page.loadUrl(url)
        button.visibility = if (next == null) View.GONE else View.VISIBLE
        button.setText(R.string.onboarding_continue)
        // The click switches to progress first, which hides the button, so a step cannot be
        // started twice from it.
        button.setOnClickListener { showProgress(); next?.invoke() }
    }

    private fun showError(error: AppError, retry: () -> Unit) {
        progress.visibility = View.GONE
        message.apply { text = error.message; visibility = View.VISIBLE }
        button.visibility = View.VISIBLE
        button.setText(R.string.onboarding_retry)
        // Hides the message and shows progress before rerunning the step; the step's callbacks
        // then replace this screen again.
        button.setOnClickListener {
            message.visibility = View.GONE
            showProgress()
            retry()
        }
    }

    companion object {
        private const val TAG = "Onboarding"
        /**
         * The request code matched in onRequestPermissionsResult.
         */
        private const val REQUEST_LOCATION = 2001
    }
}
