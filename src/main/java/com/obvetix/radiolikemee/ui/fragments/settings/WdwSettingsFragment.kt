/*
 * Shows one switch that starts or stops WdwLocationService and stores the choice in
 * AppPreferences. On every resume it first sets the switch from the fine location permission and
 * the stored flag. It then attaches the listener and decides whether to show a permission notice.
 * That notice links to the app's system settings page through PermissionLinkSpan. Both views are
 * found by id on each access and require the fragment's view to exist.
 */
package com.obvetix.radiolikemee.ui.fragments.settings

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.obvetix.radiolikemee.services.WdwLocationService
import com.obvetix.radiolikemee.ui.fragments.BaseFragment2
import com.obvetix.ui_controls.controls.fonts.CustomTextView
import com.obvetix.ui_controls.controls.fonts.utils.FontStyle
import com.obvetix.ui_controls.controls.fonts.utils.FontUtils
import de.regiocast.radio90s90s.R
import app.prefs.AppPreferences
import o3.NotificationChannels
import analytics.Broadcaster

class WdwSettingsFragment : BaseFragment2() {

    companion object {
        @JvmStatic
        fun newInstance(): WdwSettingsFragment = WdwSettingsFragment()

        /**
         * Starts or stops the service and saves the flag in the same step, so the stored value
         * matches what the switch asked for.
         */
        private fun WdwSettingsFragment.onToggleChanged(buttonView: CompoundButton?,
                                                        isChecked: Boolean) {
            if (isChecked) {
                activity?.startService(Intent(context,
                    WdwLocationService::class.java))
            } else {
                activity?.stopService(Intent(context,
                    WdwLocationService::class.java))
            }
            AppPreferences.getInstance(context).setWdwEnabled(isChecked)
        }
    }

    // Looked up again on every access; fails when the view is gone
    private val wdwToggleButton: SwitchCompat
        get() = view?.findViewById<SwitchCompat>(R.id.wdwToggleButton)!!

    private val wdwPermissionInfo: CustomTextView
        get() = view?.findViewById<CustomTextView>(R.id.wdwPermissionInfo)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Broadcaster.dispatchOpen()
        setHasOptionsMenu(true)

        return inflater.inflate(R.layout.fragment_wwd_settings, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                activity?.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Order matters: the switch state is set before the listener is bound, so on the first
        // resume these assignments do not start or stop the service.
        updateToggleState()
        bindToggle()

        // This check runs after updateToggleState and has the final say. The notice is hidden only
        // when the "wdw_channel" notification channel is enabled and the switch is enabled; for
        // example, permission granted but channel disabled still shows it.
        context?.let { ctx ->
            if ((ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).let {
                    NotificationChannels.isChannelEnabled(it, ctx, "wdw_channel") && wdwToggleButton.isEnabled
                }) {
                setPermissionInfoVisible(false)
            } else {
                setPermissionInfoVisible(true)
            }
        }
    }

    private fun bindToggle() {
        wdwToggleButton.setOnCheckedChangeListener { buttonView, isChecked ->
            onToggleChanged(buttonView, isChecked)
        }
    }

    // The toggle is usable only while fine location access is granted
    private fun updateToggleState() {
        // False when there is no context, because the let result is then null.
        val fineLocationGranted = context?.let {
            ContextCompat.checkSelfPermission(it,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        } == true
        if (fineLocationGranted && context?.let {
                ContextCompat.checkSelfPermission(it,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED
            } != true) {
            wdwToggleButton.isEnabled = true
            setPermissionInfoVisible(false)
            // Restores the stored choice only while the permission is held.
            wdwToggleButton.isChecked = AppPreferences.getInstance(context).isWdwEnabled()

        } else {
            // Without the permission, the stored flag is forced off and the switch reads it back,
            // leaving it unchecked and disabled. If a listener from an earlier resume is still
            // attached, the unchecking also reaches onToggleChanged.
            wdwToggleButton.isEnabled = false
            wdwToggleButton.isChecked = false
            AppPreferences.getInstance(context).setWdwEnabled(false)
            setPermissionInfoVisible(true)
            wdwToggleButton.isChecked = AppPreferences.getInstance(context).isWdwEnabled()
        }
    }

    /**
     * Rebuilds the notice text on every show: part 1, the link and part 2, joined with spaces.
     */
    private fun setPermissionInfoVisible(visible: Boolean) {
        if (visible) {
            wdwPermissionInfo.visibility = View.VISIBLE
            val linkText = SpannableString(
                getString(
                    R.string.wdw_permission_info_link))
            // The span covers the whole link string.
            linkText.setSpan(
                activity?.let { PermissionLinkSpan(it) },
                0, linkText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            wdwPermissionInfo.text = TextUtils.concat(getString(
                R.string.wdw_permission_info_part_1), " ", linkText, " ", getString(R.string
                .wdw_permission_info_part_2))
            // Lets the ClickableSpan receive taps inside the text view.
            wdwPermissionInfo.movementMethod = LinkMovementMethod.getInstance()
        } else {
            wdwPermissionInfo.visibility = View.GONE
        }
    }

    /**
     * Opens the system app details page for this package, where its permissions can be changed.
     */
    private class PermissionLinkSpan(private val activity: Activity) : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(intent)
        }

        /**
         * Draws the link without an underline, in color c06 and the semi-bold font, instead of the
         * default link style.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(activity,
                R.color.c06)
            FontUtils.applyFont(activity, ds,
                FontStyle.semi_bold)
        }
    }
}
