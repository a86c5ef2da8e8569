/*
 * Shows the home screen as a vertical list of sections from HomeViewModel and sends taps on its
 * items to players, podcast screens, web views, login flows and other screens. The view model's
 * sections stream drives the screen: each emission builds a new ChannelListAdapter, and on the
 * first one a start command from the arguments is matched against the loaded items. Playback state
 * from the shared base view model is pushed into whichever adapter is current, so the playing
 * entry and its progress stay marked. Items that need a login, and favorite toggles by logged-out
 * users, go through RegisterActivity and continue in onActivityResult by request code. While the
 * fragment is started, a timer reloads the sections again and again.
 */
package app.home

import adapter.ChannelListAdapter
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import app.favorites.SingleDataWrapper
import account.ConsentStore
import contribute.ContributeFragment
import com.obvetix.radiolikemee.model.ChannelItem
import com.obvetix.radiolikemee.model.CommandNew
import com.obvetix.radiolikemee.model.HomeSection
import com.obvetix.radiolikemee.music.MediaLibrary
import com.obvetix.radiolikemee.music.model.ElementInfo
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.radiolikemee.ui.fragments.BaseFragment2
import com.obvetix.radiolikemee.ui.fragments.WebViewFragment
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.SetAlarmFragment
import com.obvetix.radiolikemee.ui.fragments.login.PreLoginFragment
import com.obvetix.radiolikemee.ui.fragments.settings.WdwSettingsFragment
import com.obvetix.radiolikemee.ui.fragments.sleep.SleepTimerFragment
import com.obvetix.radiolikemee.ui.player.PlayerFragment
import com.obvetix.radiolikemee.ui.podcast.episode.PodcastEpisodeFragment
import com.obvetix.radiolikemee.ui.registration.RegisterActivity
import com.obvetix.radiolikemee.ui.views.ContextMenu
import com.obvetix.regiocastapi.model.Participate
import com.obvetix.regiocastapi.model.PodcastLibrary
import de.regiocast.radio90s90s.R
import injection.InjectorUtils
import app.api.ApiCallback
import player.PlaybackPosition
import podcasts.PodcastsFragment
import app.http.CallInfo
import podcastseries.PodcastSeriesFragment
import teaser.TeaserFragment
import analytics.FeedbackTracker
import tracking.ScreenTracker
import util.Validator

class HomeFragment : BaseFragment2(), ContextMenu.Listener {

    /*********************** factory **********************/

    companion object {
        /**
         * Bundle key under which newInstanceFor stores the start command; the lazy command
         * property reads it back.
         */
        private const val ARG_COMMAND = "ARG_COMMAND"

        @JvmStatic
        fun newInstance(): BaseFragment2 {
            return HomeFragment()
        }

        /**
         * The returned screen opens the command's target once its sections first load; a null
         * command is stored as is, and then no command is handled.
         */
        @JvmStatic
        fun newInstanceFor(smartCommand: CommandNew?): BaseFragment2 {
            val fragment = HomeFragment()
            val args = Bundle()
            args.putParcelable(ARG_COMMAND, smartCommand)
            fragment.arguments = args

            return fragment
        }
    }

    /*********************** models **********************/

    private var viewModel: HomeViewModel? = null
    /**
     * Null until the first sections emission and replaced on each one after, so every use goes
     * through a safe call and does nothing before data arrives.
     */
    private var adapter: ChannelListAdapter? = null
    /**
     * Latest emitted sections, kept so handleCommand can search them for the command's target.
     */
    private var homeSections: List<HomeSection>? = null
    private var refreshTimer: CountDownTimer? = null
    /**
     * Lives on the fragment instance, so the start command runs once even though sections emit
     * again on every reload.
     */
    private var commandHandled = false

    /*********************** properties **********************/

    private val command: CommandNew? by lazy { arguments?.getParcelable<CommandNew>(ARG_COMMAND) }

    /**
     * Looked up through requireView on each access, so reading it before onCreateView returns a
     * view, or after the view is destroyed, throws.
     */
    private val recycler_view_home: RecyclerView
        get() = requireView().findViewById(R.id.recycler_view_home)!!

    /*********************** init **********************/

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ScreenTracker.instance.logHomeListScreen()

        return inflater.inflate(R.layout.fragment_home, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs only on devices below Lollipop that have an attached activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && activity != null)
            Validator.prepareLegacyDevice(activity)

        // Setup recycler view

        recycler_view_home.setHasFixedSize(true)
        recycler_view_home.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        // Setup listeners

        viewModel = ViewModelProviders.of(this, context?.applicationContext?.let { InjectorUtils.provideHomeViewModelFactory(it) }).get(HomeViewModel::class.java)

        // The emitted channel is not used; any change redraws all rows so the adapter can mark the
        // playing entry again.
        baseViewModel.getPlayingChannel().observe(viewLifecycleOwner, Observer<MediaItemData> { _playingChannel ->
            adapter?.notifyDataSetChanged()
        })

        // Only an explicit false clears the mark; null and true leave it alone, because a new URL
        // is set by the sections observer or playAudio.
        baseViewModel.getPlayingState().observe(viewLifecycleOwner, Observer<Boolean> { _playing ->
            // Clear playing flag
            if (_playing != null && !_playing)
                adapter?.setPlayingUrl(null)
        })

        // Forwards position and duration on each update; before the first adapter exists this does
        // nothing.
        baseViewModel.getCurrentPosition().observe(viewLifecycleOwner, Observer<PlaybackPosition> { _currentPosition ->
            adapter?.updatePosition(_currentPosition.position, _currentPosition.duration)
        })

        // Observers use viewLifecycleOwner, so they detach with the view and are not added twice
        // when the view is rebuilt.
        viewModel?.sections?.observe(viewLifecycleOwner, Observer<List<HomeSection>> { _homeSections ->
            homeSections = _homeSections
            // A new adapter is built on every sections emission, including each timed reload, so
            // the playing URL must be applied to it again below. The start command is handled on the
            // first emission only: handled again, an audio item would stop and a screen open twice.
            adapter = ChannelListAdapter(_homeSections, { isFavorite, _item, _currentSection ->
                onItemClicked(isFavorite, _item, _currentSection)
            })
            // Runs after the new adapter is assigned but before it is attached, so an audio item
            // opened here already marks the adapter that is then shown.
            if (command != null && !commandHandled) {
                commandHandled = true
                handleCommand()
            }

            recycler_view_home.adapter = adapter

            // When the shared playing state is true at the moment sections arrive, the list is
            // stacked from its end.
            if (baseViewModel.getPlayingState().value == true)
                (recycler_view_home.layoutManager as LinearLayoutManager).stackFromEnd = true

            // Applies the current audio URL to the fresh adapter; without this a timed reload
            // would lose the playing mark.
            if (baseViewModel.isAudioPlaying())
                adapter?.setPlayingUrl(baseViewModel.getAudioUrl())
        })
        // First load of the sections; later loads come from the refresh timer and onRefresh.
        viewModel?.showFavorites()

        // An empty wrapper is skipped; otherwise the message is shown and the list redrawn.
        viewModel?.message?.observe(viewLifecycleOwner, Observer<SingleDataWrapper<String>> { message ->
            showMessageAndReload(message.data ?: return@Observer)
        })

        // Each event is a type string plus a Participate; types not listed reach the empty else
        // branch and are ignored.
        viewModel?.navigation?.observe(viewLifecycleOwner, Observer<SingleDataWrapper<Pair<String, Participate>>> { wrapper ->
            val event = wrapper.data ?: return@Observer
            when (event.first) {
                "teaserScreen" -> {
                    openContentFragment(TeaserFragment())
                }
                "preLoginAndTeaser" -> {

                    // Missing values become empty strings, so the intent always carries all three
                    // extras.
                    val headline = viewModel?.getParticipateTitle(event.second) ?: ""
                    val description = viewModel?.getParticipateDescription(event.second) ?: ""
                    val image = viewModel?.getParticipateImage(event.second) ?: ""

                    val intentTease = createRegisterIntent(headline, description, image)
                    intentTease.putExtra("open_teaser", true)
                    // Uses request code 1001, so a channel returned by the registration screen is
                    // opened in onActivityResult just as after a login from an item tap.
                    startActivityForResult(intentTease, 1001)
                }
                "preLoginAndMitmachen" -> {
                    val headline = viewModel?.getParticipateTitle(event.second) ?: ""
                    val description = viewModel?.getParticipateDescription(event.second) ?: ""
                    val image = viewModel?.getParticipateImage(event.second) ?: ""

                    val intentMitMachen = createRegisterIntent(headline, description, image)
                    intentMitMachen.putExtra("open_mitmachen", true)
                    startActivityForResult(intentMitMachen, 1001)
                }
                "mitmachenCampaignScreen" -> {
                    // Adds the screen on top inside frameLayoutContent and puts it on the back
                    // stack.
                    openContentFragment(ContributeFragment())
                }
                else -> {

                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Reload the sections every 15 minutes while the screen is started
        refreshTimer = object : CountDownTimer(900000L, 1000L) {
            // When the countdown ends, sections reload and the same timer object is started again,
            // so reloads keep repeating until onStop cancels it; the one-second ticks do nothing.
            override fun onFinish() {
                viewModel?.showFavorites()
                refreshTimer?.start()
            }

            override fun onTick(millisUntilFinished: Long) {}
        }.start()
    }

    override fun onStop() {
        super.onStop()
        // onStart builds a fresh timer, so after a stop the countdown starts over instead of
        // resuming.
        refreshTimer?.cancel()
    }

    /*********************** handlers **********************/

    private fun onItemClicked(isFavorite: Boolean, item: ChannelItem, currentSection: HomeSection) {
        val activity = activity

        // Taps on favorite rows, and taps while no activity is attached, do nothing here.
        if (activity != null && !isFavorite) {
            if (item.isLoginRequired && !ConsentStore.getInstance(activity).isLoggedIn()) {
                // Which registration intent opens depends on whether PreLoginFragment content has
                // loaded; both carry the item and section so onActivityResult can open the item
                // after login.
                val preloginReady = PreLoginFragment.contentLoaded
                if (preloginReady) {
                    val intent = RegisterActivity.createPreLoginIntentWithChannel(activity, 0)
                    intent.putExtra("channel", item)
                    intent.putExtra("section", currentSection)
                    startActivityForResult(intent, 1001)
                } else {
                    val intent = RegisterActivity.createLoginIntentWithChannel(activity)
                    intent.putExtra("channel", item)
                    intent.putExtra("section", currentSection)
                    startActivityForResult(intent, 1001)
                }
            } else {
                // Reached when the item needs no login or the user is already logged in.
                openItem(item, currentSection)
            }
        }
    }

    /**
     * Logged-in users toggle at once, with podcast series told apart by their type string; others
     * log in first under request code 1004, and the returned item is toggled in onActivityResult.
     */
    override fun onFavoriteClicked(item: ChannelItem?) {
        val activity = activity
        if (activity != null) {
            if (ConsentStore.getInstance(activity).isLoggedIn())
                viewModel?.toggleFavorite(item, TextUtils.equals("podcast_series", item?.type))
            else {
                val loginIntent = RegisterActivity.createLoginIntentWithChannel(activity, item)
                startActivityForResult(loginIntent, 1004)
            }
        }
    }

    override fun onInfoClicked(item: ChannelItem?) {
        val name = item?.name
        val channel = item?.channel
        // The item must be non-null here, since the !! throws otherwise.
        val flowId = item!!.flowId

        val info = ElementInfo(name, channel, null, null, flowId, null, null, null, null, null, null, null)
        val episodes = item.episodes
        val elementId = item.elementId
        val title = item.title
        // An item with at least one episode counts as a podcast; an empty or null episode list
        // makes it a stream.
        val type = if (!episodes.isNullOrEmpty()) { MediaLibrary.ItemType.PODCAST } else { MediaLibrary.ItemType.STREAM }
        val smartGroup = item.smartGroup
        val mediaInfo = MediaItemData(elementId, title, null, type, smartGroup, null, null, null, info)
        replaceFragment(SleepTimerFragment.newInstance(mediaInfo), resources.getString(R.string.sleep_settings_screen_title), "SleepTimerFragment")
    }

    override fun onSetAlarmClicked(item: ChannelItem?) {
        val bundle = Bundle()
        // Only the flow id goes to the alarm screen; a null item stores a null string under the
        // key.
        bundle.putString("selected_channel_flow_id", item?.flowId)
        replaceFragment(SetAlarmFragment.newInstance(bundle), resources.getString(R.string.alarm_setup_screen_title), "SetAlarmFragment")
    }

    override fun onRefresh() {
        viewModel?.showFavorites()
    }

    /*********************** actions **********************/

    fun showMessageAndReload(message: String?) {
        showMessage(1, message, null)
        adapter?.notifyDataSetChanged()
        // Tells the shared view model the message was shown, after the list has been redrawn.
        baseViewModel.onMessageShown()
    }

    /**
     * All participation intents use the same registration variant; title, description and image id
     * travel as extras.
     */
    private fun createRegisterIntent(headline: String, description: String, image: String): Intent {
        return requireActivity().let {
            RegisterActivity.createPreLoginIntentWithChannel(it, 2).apply {
                putExtra("title", headline)
                putExtra("description", description)
                putExtra("imageId", image)
            }
        }
    }

    private fun openContentFragment(fragment: Fragment) {
        requireActivity().supportFragmentManager.beginTransaction().add(R.id.frameLayoutContent, fragment).addToBackStack(null).commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                if (data != null) {
                    val channel = data.getParcelableExtra<ChannelItem>("channel")
                    val section = data.getParcelableExtra<HomeSection>("section")
                    if (channel != null)
                        // The section may be null; openItem then passes null for the section id,
                        // type and title.
                        openItem(channel, section)
                }
            } else if (requestCode == 1004) {
                if (data != null) {
                    val channel = data.getParcelableExtra<ChannelItem>("channel_favorite")
                    // A null channel still reaches toggleFavorite, and its podcast-series check
                    // then compares against null and is false.
                    viewModel?.toggleFavorite(channel, TextUtils.equals("podcast_series", channel?.type))
                }
            }
        }
    }

    private fun openItem(channelItem: ChannelItem, currentSection: HomeSection?) {
        // When offline, nothing opens; the dialog button calls openItem again, which checks once
        // more and shows the dialog again if still offline.
        if (!Validator.isOnline(activity)) {
            AlertDialog.Builder(activity)
                    .setTitle(R.string.popup_no_internet_title)
                    .setMessage(R.string.popup_no_internet_message)
                    .setPositiveButton(R.string.popup_no_internet_button) { dialog, which -> openItem(channelItem, currentSection) }
                    .create().show()
            return
        }

        val type = channelItem.type
        // Dispatch is by type string, and the stream and podcast branches also accept the
        // favourite item types; a type that matches no branch does nothing.
        if (TextUtils.equals("streamplay", type) ||
                TextUtils.equals(MediaLibrary.ItemType.FAVOURITE_STREAM.toString(), type)) {
            // The player gets the element id, the section id, false, and whether the section type
            // is "foryou".
            replaceFragment(PlayerFragment.newInstance(channelItem.elementId, currentSection?.id,
                    false, TextUtils.equals(currentSection?.type, "foryou")), null, "PlayerFragment")
        } else if (TextUtils.equals("podcast_series", type) ||
                TextUtils.equals(MediaLibrary.ItemType.FAVOURITE_PODCAST.toString(), type)) {
            showFragment(PodcastSeriesFragment.newInstance(channelItem.elementId), null)
        } else if (TextUtils.equals("podcast_home", type)) {
            showFragment(PodcastsFragment.newInstance(), null)
        } else if (TextUtils.equals("audioplay", type)) {
            playAudio(channelItem, currentSection?.title)
        } else if (TextUtils.equals("webview", type)) {
            openWebLink(channelItem)
        } else if (TextUtils.equals("app_link", type)) {
            // An app link without a target does nothing, and so does a target that matches none of
            // the cases below.
            val slink = channelItem.linkTarget ?: return
            when (slink) {
                "smartlink:alarm_overview" -> {
                    openAlarmOverview()
                }
                "smartlink:sleep_aid" -> {
                    replaceFragment(SleepTimerFragment.newInstance(null), getString(R.string.sleep_settings_screen_title), "SleepTimerFragment")
                }
                "smartlink:bosch-wdw" -> {
                    replaceFragment(WdwSettingsFragment.newInstance(), getString(R.string.bwdw_screen_title), "WwdSettingsFragment")
                }
                "smartlink:messenger" -> {
                    // The messenger tap is tracked before the messenger opens.
                    FeedbackTracker.trackMessenger(activity, channelItem.title, channelItem.category)
                    val url = channelItem.elementId
                    val name = channelItem.messengerTitle
                    val channelId = channelItem.channelId
                    val channelName = channelItem.channelName
                    val channelIconUrl = channelItem.channelIconUrl
                    val smartListenerId = channelItem.smartListenerId
                    val offerId = channelItem.offerId
                    val publisherName = channelItem.publisherName
                    openMessenger(url, name, channelId, channelName, channelIconUrl, smartListenerId, offerId, publisherName)
                }
            }
        } else if (TextUtils.equals("participation", type)) {
            val participationId = channelItem.participationId
            // Passes the current login state along with the participation id.
            viewModel?.loadParticipate(participationId, ConsentStore.getInstance(requireContext()).isLoggedIn())
        }
    }

    private fun playAudio(item: ChannelItem, currentSection: String?) {
        val audioUrl = item.audioUrl
        // Tapping the item that is already playing stops it; any other tap starts it. Example:
        // with URL A playing, tapping A stops it and clears the mark, while tapping B plays B and
        // marks B.
        if (baseViewModel.isAudioPlaying() && TextUtils.equals(baseViewModel.getAudioUrl(), audioUrl)) {
            baseViewModel.stopAudio()
            adapter?.setPlayingUrl(null)
        } else {
            baseViewModel.playAudio(audioUrl, item.title)
            adapter?.setPlayingUrl(audioUrl)
            // Tracked only when audio starts, not when it stops.
            FeedbackTracker.trackAudio(activity, item, currentSection)
        }
    }

    private fun openWebLink(channelItem: ChannelItem) {
        // With no attached activity, nothing opens and nothing is tracked.
        val activity = activity ?: return

        val mobileApi = ConsentStore.getInstance(activity)
        val url = mobileApi.buildUrl(channelItem.linkTarget)

        // The "browser" link type opens an outside app only if one can handle the URL, and
        // otherwise opens nothing; every other link type opens the in-app web view. Tracking runs
        // in both cases.
        if (TextUtils.equals(channelItem.linkType, "browser")) {

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (intent.resolveActivity(activity.packageManager) != null) {
                startActivity(intent)
            }
        } else {
            replaceFragment(WebViewFragment.newInstance(url), channelItem.title, WebViewFragment.TAG)
        }
        FeedbackTracker.trackWebView(activity, channelItem.title, channelItem.category)
    }

    // Opens the item (or podcast episode) the start command points to
    private fun handleCommand() {
        // STREAM commands match items by flowId, WEB and AUDIO by elementId; every matching item
        // is opened, in section order.
        when (command?.type) {
            CommandNew.Type.STREAM -> {
                homeSections?.forEach { section ->
                    section.items?.forEach { channelItem ->
                        if (channelItem.flowId == command?.target)
                            openItem(channelItem, section)
                    }
                }
            }
            CommandNew.Type.WEB, CommandNew.Type.AUDIO -> {
                homeSections?.forEach { section ->
                    section.items?.forEach { channelItem ->
                        if (channelItem.elementId == command?.target)
                            openItem(channelItem, section)
                    }
                }
            }
            else -> {
                // Every other command type, null included, is searched for as a podcast episode
                // id, and without a context nothing happens.
                val context = context ?: return
                ApiClient.getInstance(context).getPodcastLibrary(object : ApiCallback<PodcastLibrary> {
                    override fun onSuccess(response: PodcastLibrary, info: CallInfo?) {
                        // The screen may have been left while the library loaded.
                        if (!isAdded) return
                        // Each matching episode in any feed is shown through the child fragment
                        // manager, tagged with the class's simple name.
                        for (feed in response.feeds) {
                            for (episode in feed.episodes) {
                                if (episode.id == command?.target) {
                                    PodcastEpisodeFragment.show(this@HomeFragment.childFragmentManager, feed.id, feed.title,
                                            episode.id, PodcastEpisodeFragment::class.simpleName)
                                }
                            }
                        }
                    }

                    // Failures are ignored, so the command simply has no effect.
                    override fun onException(message: String?) {}

                    override fun onErrorResponse(code: Int, message: String) {}
                })
            }
        }
    }
}
