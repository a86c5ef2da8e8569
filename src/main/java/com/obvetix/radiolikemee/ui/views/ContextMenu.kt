package com.obvetix.radiolikemee.ui.views

import android.view.Menu
import android.view.View
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.obvetix.radiolikemee.model.ChannelItem
import de.regiocast.radio90s90s.R

/**
 * An item's menu on the home list: favourite, info (sleep timer), set alarm, refresh. The choice
 * goes to the fragment that shows the anchor, if it is a [Listener].
 */
class ContextMenu(private val anchor: View, private val item: ChannelItem) : PopupMenu(anchor.context, anchor) {

    interface Listener {
        fun onFavoriteClicked(item: ChannelItem?)
        fun onInfoClicked(item: ChannelItem?)
        fun onSetAlarmClicked(item: ChannelItem?)
        fun onRefresh()
    }

    init {
        menu.add(Menu.NONE, R.string.menu_favorite, 0, R.string.menu_favorite)
        menu.add(Menu.NONE, R.string.menu_info, 1, R.string.menu_info)
        menu.add(Menu.NONE, R.string.menu_set_alarm, 2, R.string.menu_set_alarm)
        menu.add(Menu.NONE, R.string.menu_refresh, 3, R.string.menu_refresh)
        setOnMenuItemClickListener { menuItem ->
            val listener = FragmentManager.findFragment<Fragment>(anchor) as? Listener
            when (menuItem.itemId) {
                R.string.menu_favorite -> listener?.onFavoriteClicked(item)
                R.string.menu_info -> listener?.onInfoClicked(item)
                R.string.menu_set_alarm -> listener?.onSetAlarmClicked(item)
                else -> listener?.onRefresh()
            }
            true
        }
    }
}
