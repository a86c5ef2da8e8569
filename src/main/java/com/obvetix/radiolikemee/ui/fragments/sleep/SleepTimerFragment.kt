/*
 * Builds one button for each entry in MINUTES and shows the optional item's title above them. A
 * tap passes that number of minutes to the shared view model's setSleepTimer and writes a status
 * line.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.radiolikemee.ui.fragments.BaseFragment2
import de.regiocast.radio90s90s.R

/** Stops playback after the minutes chosen; for the item given, or whatever plays. */
class SleepTimerFragment : BaseFragment2() {

    companion object {
        private const val ARG_ITEM = "item"
        /**
         * 0 stands for switching the timer off. It gets the off label and is still passed to
         * setSleepTimer like the other values.
         */
        private val MINUTES = intArrayOf(15, 30, 60, 0)

        @JvmStatic
        fun newInstance(item: MediaItemData?): BaseFragment2 =
            SleepTimerFragment().apply { arguments = Bundle().apply { putSerializable(ARG_ITEM, item) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sleep_timer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // newInstance(null) leaves no item here, so the title field is set to null and shows
        // nothing.
        val item = arguments?.getSerializable(ARG_ITEM) as MediaItemData?
        view.findViewById<TextView>(R.id.sleep_item).text = item?.title
        val status = view.findViewById<TextView>(R.id.sleep_status)
        val options = view.findViewById<LinearLayout>(R.id.sleep_options)
        for (minutes in MINUTES) {
            options.addView(Button(requireContext()).apply {
                // For example, 30 formats sleep_minutes with 30, while 0 uses sleep_off.
                text = if (minutes > 0) getString(R.string.sleep_minutes, minutes) else getString(R.string.sleep_off)
                setOnClickListener {
                    baseViewModel.setSleepTimer(minutes)
                    // Shows only the choice made on this screen. The status starts as the layout
                    // has it each time the view is created.
                    status.text = if (minutes > 0) getString(R.string.sleep_set, minutes) else getString(R.string.sleep_off)
                }
            })
        }
    }
}
