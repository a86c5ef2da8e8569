/*
 * A dialog titled with the series name that first shows the episode id as its message. When it is
 * created, it loads the podcast library, looks up the feed and then the episode by id, replaces
 * the message with the episode title and starts playing its audio through the activity's
 * BaseViewModel.
 */
package com.obvetix.radiolikemee.ui.podcast.episode

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.api.ApiCallback
import app.http.CallInfo
import app.network.ApiClient
import com.obvetix.regiocastapi.model.PodcastLibrary
import common.BaseViewModel
import injection.InjectorUtils

/**
 * One episode of a podcast series, titled by its series; the episode's title and audio come from the podcast library,
 * and the app's player plays it.
 */
class PodcastEpisodeFragment : DialogFragment() {

    companion object {
        private const val ARG_FEED_ID = "feed_id"
        private const val ARG_FEED_TITLE = "feed_title"
        private const val ARG_EPISODE_ID = "episode_id"

        @JvmStatic
        fun show(fm: FragmentManager, feedId: String?, feedTitle: String?, episodeId: String?, tag: String?) =
            PodcastEpisodeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FEED_ID, feedId)
                    putString(ARG_FEED_TITLE, feedTitle)
                    putString(ARG_EPISODE_ID, episodeId)
                }
            }.show(fm, tag)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // The episode id is shown until the library call finds the episode.
        val dialog = AlertDialog.Builder(requireContext()).setTitle(args.getString(ARG_FEED_TITLE))
            .setMessage(args.getString(ARG_EPISODE_ID)).setPositiveButton(android.R.string.ok, null).create()
        // Scoped to the activity, so playback goes through the same BaseViewModel the activity's
        // other screens use.
        val player = ViewModelProvider(requireActivity(), InjectorUtils.provideBaseViewModelFactory(requireContext()))[BaseViewModel::class.java]
        ApiClient.getInstance(requireContext()).getPodcastLibrary(object : ApiCallback<PodcastLibrary> {
            override fun onSuccess(response: PodcastLibrary, callInfo: CallInfo?) {
                // If the feed or episode is not found, the dialog keeps the id as its message and
                // nothing plays.
                response.feeds.firstOrNull { it.id == args.getString(ARG_FEED_ID) }?.episodes
                    ?.firstOrNull { it.id == args.getString(ARG_EPISODE_ID) }?.let {
                        dialog.setMessage(it.title)
                        // Playback starts as soon as the episode is found, without waiting for the
                        // OK button.
                        player.playAudio(it.audioUrl, it.title)
                    }
            }

            override fun onErrorResponse(code: Int, message: String) {}

            override fun onException(message: String?) {}
        })
        return dialog
    }
}
