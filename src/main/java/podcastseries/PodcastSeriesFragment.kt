/*
 * Shows the episode titles of one podcast series in a plain white list and opens an episode when
 * one is tapped. newInstance puts the series id into the arguments, and onViewCreated reads it
 * back. It then asks the API client for the whole podcast library and keeps the feed whose id
 * matches. That feed's episode titles fill the list, and the feed's episodes are also used to
 * resolve taps. A failed call is reported through showMessage.
 */
package podcastseries

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import app.api.ApiCallback
import app.http.CallInfo
import app.network.ApiClient
import com.obvetix.radiolikemee.ui.fragments.BaseFragment2
import com.obvetix.radiolikemee.ui.podcast.episode.PodcastEpisodeFragment
import com.obvetix.regiocastapi.model.PodcastLibrary

/** The episodes of one series of the podcast library; a tap shows the episode. */
class PodcastSeriesFragment : BaseFragment2() {

    companion object {
        /**
         * newInstance writes the series id under this key and onViewCreated reads it, so both must
         * use the same key.
         */
        private const val ARG_ID = "series_id"

        @JvmStatic
        fun newInstance(id: String?): BaseFragment2 =
            PodcastSeriesFragment().apply { arguments = Bundle().apply { putString(ARG_ID, id) } }
    }

    /**
     * The ListView is the fragment's whole view, which is why the callback can recover it by
     * casting view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(requireContext()).apply { setBackgroundColor(Color.WHITE) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val id = requireArguments().getString(ARG_ID)
        ApiClient.getInstance(requireContext()).getPodcastLibrary(object : ApiCallback<PodcastLibrary> {
            override fun onSuccess(response: PodcastLibrary, callInfo: CallInfo?) {
                // The answer can arrive after the view is gone. In that case view is null and the
                // result is dropped instead of touching a dead list.
                val list = this@PodcastSeriesFragment.view as? ListView ?: return
                // A null id, or an id that no feed carries, leaves the list empty and without a
                // click listener.
                val feed = response.feeds.firstOrNull { it.id == id } ?: return
                list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, feed.episodes.map { it.title })
                // position indexes feed.episodes directly, because the adapter was built from that
                // same list in the same order.
                list.setOnItemClickListener { _, _, position, _ ->
                    PodcastEpisodeFragment.show(childFragmentManager, feed.id, feed.title, feed.episodes[position].id,
                        PodcastEpisodeFragment::class.simpleName)
                }
            }

            override fun onErrorResponse(code: Int, message: String) = showMessage(0, message, null)

            override fun onException(message: String?) = showMessage(0, message, null)
        })
    }
}
