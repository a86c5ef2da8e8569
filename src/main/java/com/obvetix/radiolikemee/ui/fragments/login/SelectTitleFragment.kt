/*
 * Shows one single-choice row for each Gender value and checks the row whose text matches the
 * title passed in. A tap sends that Gender in a local broadcast and then pops this screen off the
 * back stack.
 */
package com.obvetix.radiolikemee.ui.fragments.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.obvetix.radiolikemee.commons.Gender
import com.obvetix.radiolikemee.ui.fragments.BaseFragment
import de.regiocast.radio90s90s.R

/** Lists the titles; a pick goes out as the "genderAction" broadcast and the screen closes. */
class SelectTitleFragment : BaseFragment() {
    companion object {
        const val TAG = "SelectTitleFragment"
        /**
         * Holds the text of the title shown now, not a Gender, so rows are compared by their
         * displayed text.
         */
        private const val ARG_CURRENT = "current"

        /** [current] is the title shown now, marked in the list. */
        @JvmStatic
        fun newInstance(current: String): BaseFragment =
            SelectTitleFragment().apply { arguments = Bundle().apply { putString(ARG_CURRENT, current) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_select_title, container, false)
        val list = view.findViewById<LinearLayout>(R.id.selectTitleList)
        for (gender in Gender.values()) {
            val item = inflater.inflate(android.R.layout.simple_list_item_single_choice, list, false) as CheckedTextView
            item.setText(gender.titleRes)
            // For example, a current title of "Ms" checks only the row whose text is "Ms". An
            // empty or unknown current title, or no arguments at all, leaves every row unchecked.
            item.isChecked = item.text.toString() == arguments?.getString(ARG_CURRENT)
            item.setOnClickListener {
                LocalBroadcastManager.getInstance(requireContext())
                    .sendBroadcast(Intent("genderAction").putExtra("genderSelected", gender))
                parentFragmentManager.popBackStack()
            }
            list.addView(item)
        }
        return view
    }
}
