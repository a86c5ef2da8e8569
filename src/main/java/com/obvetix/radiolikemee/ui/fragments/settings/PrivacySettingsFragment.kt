/*
 * Hosts the privacy settings screen: it inflates the layout and hands the view to
 * PrivacySettingsBinder, passing its own progress bar methods and a callback that runs once the
 * privacy text has finished loading. That callback wires the save button, which simply navigates
 * back. If the fragment was created with scrollDown, the callback also scrolls the content to the
 * bottom.
 */
package com.obvetix.radiolikemee.ui.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.obvetix.radiolikemee.ui.fragments.BaseFragment2
import com.obvetix.ui_controls.controls.fonts.CustomButton
import de.regiocast.radio90s90s.R
import analytics.Broadcaster

open class PrivacySettingsFragment : BaseFragment2() {

    companion object {
        private const val ARG_SCROLL_DOWN = "ARG_SCROLL_DOWN"

        @JvmStatic
        fun newInstance() = create()

        /**
         * Stores scrollDown in the fragment arguments, which are kept when the fragment is
         * recreated; newInstance uses the default of false.
         */
        fun create(scrollDown: Boolean = false): BaseFragment2 {
            val fragment = PrivacySettingsFragment()
            val bundle = Bundle()
            bundle.putBoolean(ARG_SCROLL_DOWN, scrollDown)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val presenter: PrivacySettingsBinder by lazy { PrivacySettingsBinder() }
    /**
     * Falls back to false when there are no arguments.
     */
    private val scrollDown: Boolean by lazy { arguments?.getBoolean(ARG_SCROLL_DOWN) ?: false }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        Broadcaster.dispatchOpen()
        return inflater.inflate(R.layout.fragment_privacy, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home navigates back but still falls through to the superclass result.
            android.R.id.home -> {
                activity?.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let { thisActivity ->
            presenter.bind(thisActivity, view, restTag, this::showProgressBar, this::hideProgressBar) {
                val buttonSave: CustomButton? = this.view?.findViewById(
                    R.id.buttonSavePrivacySettings)
                buttonSave?.setOnClickListener {
                    activity?.onBackPressed()
                }
                if (scrollDown) {
                    val contentScrollView: ScrollView? = this.view?.findViewById(
                        R.id.contentScrollView)
                    // Scrolls 100 ms later and looks the scroll view up again; if the fragment's
                    // view is gone by then, the null checks skip the scroll.
                    contentScrollView?.postDelayed({
                        this.view?.findViewById<ScrollView>(R.id.contentScrollView)?.fullScroll(
                            View.FOCUS_DOWN)
                    }, 100)
                }
            }
        }
    }
}
