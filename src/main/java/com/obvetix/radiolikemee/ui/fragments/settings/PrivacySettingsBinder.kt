/*
 * Fills the privacy settings screen: each tracking switch starts from the value stored by
 * FeedbackTracker, and flipping it writes the new value back through the matching setter.
 * Alongside that, it fetches the "optout" text through ContentApi. The content area stays hidden
 * until that text arrives, is formatted by HtmlFormatter and is loaded into the WebView. The
 * caller's onLoaded runs once the WebView reports that the page has finished. The caller's
 * progress callbacks bracket the fetch: showProgressBar runs before the request, and
 * hideProgressBar runs on success or error. The personal data switch also drives a notice whose
 * visibility depends on NotificationSettings.
 */
package com.obvetix.radiolikemee.ui.fragments.settings

import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import com.android.volley.VolleyError
import com.obvetix.ui_controls.controls.fonts.CustomTextView
import de.regiocast.radio90s90s.R
import j3.NotificationSettings
import analytics.FeedbackTracker
import t3.ContentApi
import y4.ConsentChecker
import y4.Encodings
import y4.HtmlFormatter

class PrivacySettingsBinder {

    /**
     * Must be called with the inflated privacy layout, since every view is looked up by id in it.
     * When onLoaded is null, nothing extra runs after the page finishes.
     */
    fun bind(
        activity: FragmentActivity, view: View, restTag: String,
        showProgressBar: () -> Unit,
        hideProgressBar: () -> Unit,
        onLoaded: (() -> Unit)? = null
    ) {
        // Stays hidden until the fetched text is in the WebView; if the fetch fails it remains
        // GONE.
        view.findViewById<LinearLayout>(R.id.linearLayoutContent).visibility = View.GONE

        // Switch states are set here, before any listener is attached further down, so these
        // initial assignments do not write back into FeedbackTracker.
        view.findViewById<SwitchCompat>(R.id.switchCrashlytics).isChecked = FeedbackTracker.isCrashlyticsEnabled(
            activity)
        view.findViewById<SwitchCompat>(R.id.switchFirebaseAnalytics).isChecked =
                FeedbackTracker.isFirebaseAnalyticsEnabled(activity)
        view.findViewById<SwitchCompat>(R.id.switchAdjustAnalytics).isChecked =
                FeedbackTracker.isAdjustAnalyticsEnabled(activity)
        view.findViewById<SwitchCompat>(R.id.switchKruxAnalytics).isChecked =
                FeedbackTracker.isKruxAnalyticsEnabled(activity)
        view.findViewById<SwitchCompat>(R.id.switchAdswizzAnalytics).isChecked =
                FeedbackTracker.isAdswizzAnalyticsEnabled(activity)
        view.findViewById<SwitchCompat>(R.id.switchSQSAnalytics).isChecked = FeedbackTracker.isSqsAnalyticsEnabled(
            activity)
        view.findViewById<SwitchCompat>(R.id.switchPersonalData).isChecked =
                FeedbackTracker.isPersonalDataEnabled(activity)
        // Sets the notice from the stored personal data value on open, just as the listener does
        // later on each change.
        updateNotificationsInfo(
            view.findViewById<SwitchCompat>(R.id.switchPersonalData).isChecked,
            view)

        // Removes the whole Krux row when ConsentChecker reports it unavailable, not only the
        // switch; the switch still received its stored value above.
        if (!ConsentChecker.isKruxAvailable(activity)) {
            view.findViewById<LinearLayout>(R.id.privacyKruxHolder).visibility = View.GONE
        }

        showProgressBar()

        // restTag is passed through to the request; the success callback may receive a null body,
        // which onPrivacyLoaded handles.
        ContentApi.fetchContent(activity, "optout",
            { response ->
                this.onPrivacyLoaded(hideProgressBar, activity, view, onLoaded, response)
            }, { error -> this.onPrivacyError(hideProgressBar, error) },
            restTag)
        view.findViewById<SwitchCompat>(R.id.switchCrashlytics).setOnCheckedChangeListener { buttonView, isChecked -> onCrashlyticsToggled(activity, buttonView, isChecked) }
        view.findViewById<SwitchCompat>(R.id.switchFirebaseAnalytics).setOnCheckedChangeListener { buttonView, isChecked -> onFirebaseToggled(activity, buttonView, isChecked) }
        view.findViewById<SwitchCompat>(R.id.switchAdjustAnalytics).setOnCheckedChangeListener { buttonView, isChecked -> onAdjustToggled(activity, buttonView, isChecked) }
        view.findViewById<SwitchCompat>(R.id.switchKruxAnalytics).setOnCheckedChangeListener { buttonView, isChecked -> onKruxToggled(activity, buttonView, isChecked) }
        view.findViewById<SwitchCompat>(R.id.switchAdswizzAnalytics).setOnCheckedChangeListener { buttonView, isChecked -> onAdswizzToggled(activity, buttonView, isChecked) }
        view.findViewById<SwitchCompat>(R.id.switchSQSAnalytics).setOnCheckedChangeListener { buttonView, isChecked -> onSqsToggled(activity, buttonView, isChecked) }
        view.findViewById<SwitchCompat>(R.id.switchPersonalData).setOnCheckedChangeListener { buttonView, isChecked -> onPersonalDataToggled(view, activity, buttonView, isChecked) }

        view.findViewById<LinearLayout>(R.id.airShipToggle).visibility = View.VISIBLE
    }

    private fun onPrivacyLoaded(
        hideProgressBar: () -> Unit,
        activity: FragmentActivity,
        view: View,
        onLoaded: (() -> Unit)?,
        response: String?
    ) {
        hideProgressBar()
        // A null response is formatted as an empty string, so loading still proceeds.
        val data: String =
            HtmlFormatter.formatHtml(activity, response ?: "", R.style.smallText,
                R.style.smallTextBold, false)

        // The client is installed before loading so that onPageFinished for this load reaches
        // onLoaded; the fragment uses that moment to wire its own views.
        view.findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            public override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                onLoaded?.invoke()
            }
        }

        view.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, data, "text/html",
            Encodings.defaultEncoding(), null)
        // Transparent so the screen background shows behind the text.
        view.findViewById<WebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT)
        view.findViewById<LinearLayout>(R.id.linearLayoutContent).visibility = View.VISIBLE
    }

    /**
     * The error is not inspected; the content area stays GONE and onLoaded never runs.
     */
    private fun onPrivacyError(hideProgressBar: () -> Unit, volleyError: VolleyError) {
        hideProgressBar()
    }

    /**
     * Each of the six tracker callbacks from here on forwards the new switch state to the matching
     * FeedbackTracker setter; buttonView is not used.
     */
    private fun onCrashlyticsToggled(
        activity: FragmentActivity,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        FeedbackTracker.setCrashlyticsEnabled(activity, isChecked)
    }

    private fun onFirebaseToggled(
        activity: FragmentActivity,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        FeedbackTracker.setFirebaseAnalyticsEnabled(activity, isChecked)
    }

    private fun onAdjustToggled(
        activity: FragmentActivity,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        FeedbackTracker.setAdjustAnalyticsEnabled(activity, isChecked)
    }

    private fun onKruxToggled(
        activity: FragmentActivity,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        FeedbackTracker.setKruxAnalyticsEnabled(activity, isChecked)
    }

    private fun onAdswizzToggled(
        activity: FragmentActivity,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        FeedbackTracker.setAdswizzAnalyticsEnabled(activity, isChecked)
    }

    private fun onSqsToggled(
        activity: FragmentActivity,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        FeedbackTracker.setSqsAnalyticsEnabled(activity, isChecked)
    }

    /**
     * Refreshes the notice before storing the value, so the notice follows the switch immediately.
     */
    private fun onPersonalDataToggled(
        view: View,
        activity: FragmentActivity,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        updateNotificationsInfo(isChecked, view)
        FeedbackTracker.setPersonalDataEnabled(activity, isChecked)
    }

    /**
     * Shows the notice only when personal data is off while NotificationSettings reports
     * notifications enabled. For example, off plus enabled gives VISIBLE, and every other pair
     * gives INVISIBLE, which keeps the notice's space in the layout.
     */
    private fun updateNotificationsInfo(checked: Boolean, view: View) {
        if (!checked && NotificationSettings.isEnabled()) {
            view.findViewById<CustomTextView>(R.id.textViewNotificationsInfo).visibility =
                    View.VISIBLE
        } else {
            view.findViewById<CustomTextView>(R.id.textViewNotificationsInfo).visibility =
                    View.INVISIBLE
        }
    }
}
