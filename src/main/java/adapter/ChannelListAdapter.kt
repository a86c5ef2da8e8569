/*
 * Builds the home list's rows once, when the adapter is created, by flattening the sections into
 * title rows followed by their item rows, so later changes to the sections are not shown. Two view
 * types pick the layout: a plain TextView for titles and a channel row for items. Playback state
 * comes from outside through setPlayingUrl and updatePosition, and each call redraws every row.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvetix.radiolikemee.model.ChannelItem
import com.obvetix.radiolikemee.model.HomeSection
import com.obvetix.radiolikemee.ui.views.ContextMenu
import de.regiocast.radio90s90s.R

/**
 * The home list: each section's title, then its items. The item whose audio URL plays shows its
 * progress; a tap calls [onItemClick] (not a favourite tap), the item's menu button opens its
 * [ContextMenu].
 */
class ChannelListAdapter(
    private val sections: List<HomeSection>,
    private val onItemClick: (isFavorite: Boolean, item: ChannelItem, section: HomeSection) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** A row: a section's title (item null) or one of its items. */
    private val rows = sections.flatMap { section -> listOf(section to null) + section.items.map { section to it } }
    /**
     * Matched against each item's audioUrl; null means nothing is playing, and an item without an
     * audio URL never matches.
     */
    private var playingUrl: String? = null
    /**
     * Position and duration are in milliseconds, as time() reads them.
     */
    private var position = 0L
    private var duration = 0L

    /**
     * Resets the progress so a new item does not show the previous item's time until the next
     * updatePosition.
     */
    fun setPlayingUrl(url: String?) {
        playingUrl = url
        position = 0L
        duration = 0L
        notifyDataSetChanged()
    }

    fun updatePosition(position: Long, duration: Long) {
        this.position = position
        this.duration = duration
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    /**
     * 0 marks a section title row and 1 an item row; onCreateViewHolder picks the layout by this
     * value.
     */
    override fun getItemViewType(position: Int) = if (rows[position].second == null) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.item_home_section else R.layout.item_channel
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (section, item) = rows[position]
        val view = holder.itemView
        // The title layout's root must be a TextView, or this cast fails.
        if (item == null) {
            (view as TextView).text = section.title
            return
        }
        view.findViewById<TextView>(R.id.channel_title).text = item.title
        val playing = item.audioUrl != null && item.audioUrl == playingUrl
        view.findViewById<TextView>(R.id.channel_state).apply {
            visibility = if (playing) View.VISIBLE else View.GONE
            // A duration of 0 (right after setPlayingUrl, or an unknown length) shows the plain
            // playing text. Otherwise position 75000 and duration 200000 show as 1:15 and 3:20.
            text = if (duration > 0) context.getString(R.string.home_playing_progress, time(this@ChannelListAdapter.position), time(duration))
            else context.getString(R.string.home_playing)
        }
        // isFavorite is always false from a row tap.
        view.setOnClickListener { onItemClick(false, item, section) }
        view.findViewById<View>(R.id.channel_menu).setOnClickListener { ContextMenu(it, item).show() }
    }

    /**
     * Minutes do not wrap into hours, so 3725000 ms gives 62:05.
     */
    private fun time(ms: Long) = String.format("%d:%02d", ms / 60000, ms / 1000 % 60)
}
