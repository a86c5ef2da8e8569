/*
 * Finds one station in the start page saved as JSON in AppPrefs, using the section and element ids
 * from the arguments. It shows the station's name and channel, with play/stop and favourite
 * buttons. Labels are redrawn by showState whenever the playing state, the playing channel or the
 * favourites change in the shared view model. The favourite button also redraws them, and so does
 * an activity result forwarded to FavoriteManager. When the view is first created without the
 * paused flag, playback starts unless this station's URL is already playing.
 */
package com.obvetix.radiolikemee.ui.player

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.favorites.FavoriteManager
import app.prefs.AppPreferences
import app.prefs.AppPrefs
import com.obvetix.radiolikemee.model.ChannelItem
import com.obvetix.radiolikemee.model.HomeSection
import com.obvetix.radiolikemee.ui.fragments.BaseFragment2
import com.obvetix.regiocastapi.model.StartPage
import de.regiocast.radio90s90s.R
import util.JsonUtils

/** A station of the saved start page: plays and stops it, favourites it through FavoriteManager. */
class PlayerFragment : BaseFragment2() {

    companion object {
        private const val ARG_ELEMENT_ID = "element_id"
        private const val ARG_SECTION_ID = "section_id"
        private const val ARG_PAUSED = "paused"
        private const val ARG_FOR_YOU = "for_you"

        /** paused: show without starting playback; isForYou: opened from the "foryou" section. */
        @JvmStatic
        fun newInstance(elementId: String?, sectionId: String?, paused: Boolean, isForYou: Boolean): BaseFragment2 =
            PlayerFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ELEMENT_ID, elementId)
                    putString(ARG_SECTION_ID, sectionId)
                    putBoolean(ARG_PAUSED, paused)
                    putBoolean(ARG_FOR_YOU, isForYou)
                }
            }
    }

    private var item: ChannelItem? = null
    /**
     * Created on first use, when baseViewModel is reachable; it is then reused for toggles and
     * activity results.
     */
    private val favoriteManager by lazy { FavoriteManager(baseViewModel) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_player, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        // A missing or unparsable start page gives no data, and if no item matches, the screen
        // shows blank text and play does nothing.
        val startPage = JsonUtils.fromJson(AppPrefs.getStartPage(requireContext()), StartPage::class.java)
        val sections = HomeSection.createSections(startPage?.data, true, requireContext())
        // the item of the given section first, else the first with this element id
        item = (sections.filter { it.id == args.getString(ARG_SECTION_ID) } + sections).flatMap { it.items }
            .firstOrNull { it.elementId == args.getString(ARG_ELEMENT_ID) }
        view.findViewById<TextView>(R.id.player_title).text = item?.name
        view.findViewById<TextView>(R.id.player_channel).text = item?.channel
        view.findViewById<View>(R.id.player_play).setOnClickListener {
            if (isPlaying()) baseViewModel.stopAudio() else play()
        }
        view.findViewById<View>(R.id.player_favorite).setOnClickListener {
            // Passes the opposite of the current state, so one tap adds and the next removes.
            item?.let { favoriteManager.toggleFavorite(this, it.stationID, !isFavorite(), it.title, it.category) }
            showState()
        }
        baseViewModel.getPlayingState().observe(viewLifecycleOwner) { showState() }
        baseViewModel.getPlayingChannel().observe(viewLifecycleOwner) { showState() }
        baseViewModel.getFavoritesChanged().observe(viewLifecycleOwner) { showState() }
        // Skipped after a restore, so rotating the screen does not restart or toggle playback.
        if (savedInstanceState == null && !args.getBoolean(ARG_PAUSED) && !isPlaying()) play()
        showState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is handed to FavoriteManager, which calls back to redraw the labels.
        favoriteManager.handleActivityResult(context, requestCode, resultCode, data) { showState() }
    }

    private fun play() = item?.let { baseViewModel.play(it.audioUrl, it.elementId, it.name) }

    /**
     * Compares the playing URL with this item's URL, so another station playing counts as not
     * playing, and an item without a URL never does.
     */
    private fun isPlaying() = item?.audioUrl != null && baseViewModel.isAudioPlaying() && baseViewModel.getAudioUrl() == item?.audioUrl

    private fun isFavorite() = AppPreferences.getInstance(requireContext()).isFavorite(item?.stationID)

    private fun showState() {
        // Called from callbacks that may run without a view; in that case nothing is drawn.
        val view = view ?: return
        view.findViewById<TextView>(R.id.player_play).setText(if (isPlaying()) R.string.player_stop else R.string.player_play)
        view.findViewById<TextView>(R.id.player_favorite)
            .setText(if (isFavorite()) R.string.player_favorite_remove else R.string.player_favorite_add)
    }
}
