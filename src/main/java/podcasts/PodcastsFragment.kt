/*
 * A white ListView is the whole view. Once it exists, the fragment asks ApiClient for the podcast
 * library and fills the list with the feed titles. Tapping a row opens that feed's series screen,
 * titled with the feed title. Error answers and exceptions both go to showMessage with type 0.
 */
package podcasts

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
import com.obvetix.regiocastapi.model.PodcastLibrary
import podcastseries.PodcastSeriesFragment

/** The podcast library's series; a tap opens the series. */
class PodcastsFragment : BaseFragment2() {

    companion object {
        @JvmStatic
        fun newInstance(): BaseFragment2 = PodcastsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(requireContext()).apply { setBackgroundColor(Color.WHITE) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ApiClient.getInstance(requireContext()).getPodcastLibrary(object : ApiCallback<PodcastLibrary> {
            override fun onSuccess(response: PodcastLibrary, callInfo: CallInfo?) {
                // The answer can arrive after the view is gone. In that case the safe cast yields
                // null and the result is dropped.
                val list = this@PodcastsFragment.view as? ListView ?: return
                // Rows follow the order of feeds, so a row's position is its index into
                // response.feeds, which the click handler relies on.
                list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, response.feeds.map { it.title })
                list.setOnItemClickListener { _, _, position, _ ->
                    val feed = response.feeds[position]
                    showFragment(PodcastSeriesFragment.newInstance(feed.id), feed.title)
                }
            }

            override fun onErrorResponse(code: Int, message: String) = showMessage(0, message, null)

            override fun onException(message: String?) = showMessage(0, message, null)
        })
    }
}
