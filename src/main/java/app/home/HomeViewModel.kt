/*
 * Builds the home screen's sections and handles favourite toggling and participation campaigns.
 * Control runs from browseChildren, which subscribes to a media id, through childrenCallback and
 * updateFavorites, which rebuild favoriteItems, to loadStartPage and buildSections, which merge
 * those items into the "foryou" section and publish the list through sections. toggleFavorite
 * changes the local favourite flag at once and asks ConsentStore to confirm it. FavoriteCallback
 * undoes the local change when no response arrives, and otherwise posts a one-shot message and
 * sends tracking events. loadParticipate fetches a campaign and posts a route name with its body
 * through navigation.
 */
package app.home

import analytics.FeedbackTracker
import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData
import app.favorites.SingleDataWrapper
import app.favorites.SingleLiveData
import com.obvetix.radiolikemee.model.ChannelItem
import com.obvetix.radiolikemee.model.HomeSection
import com.obvetix.regiocastapi.model.Included
import com.obvetix.regiocastapi.model.Participate
import com.obvetix.regiocastapi.model.StartPage
import common.BaseViewModel
import common.MediaSessionConnection
import de.regiocast.radio90s90s.R
import app.http.CallInfo
import app.api.ApiCallback
import app.prefs.AppPreferences
import app.prefs.AppPrefs
import c5.ErrorInfo
import c5.FavoriteResponse
import app.network.ApiClient
import app.network.AppConfig
import account.ConsentStore
import tracking.Analytics
import util.HomeCache
import util.JsonUtils
import util.Logger

class HomeViewModel(context: Context, mediaSessionConnection: MediaSessionConnection) : BaseViewModel(context, mediaSessionConnection) {

    /**
     * Written with postValue from the API callbacks, so it can be updated from any thread.
     */
    private var mutableSections = MutableLiveData<List<HomeSection>>()
    private var mutableMessage = SingleLiveData<String>()
    val sections: LiveData<List<HomeSection>>
        get() = mutableSections

    val message: LiveData<SingleDataWrapper<String>>
        get() = mutableMessage

    /**
     * Shared state between updateFavorites, which rebuilds it on every children load, and
     * buildSections, which reads it. It must be filled before loadStartPage runs, or the "foryou"
     * section gets no extra items.
     */
    private val favoriteItems = ArrayList<ChannelItem>()

    // Messages and navigation are one-shot: a re-created view must not show or open the last one again.
    private val mutableNavigation = SingleLiveData<Pair<String, Participate>>()
    val navigation: LiveData<SingleDataWrapper<Pair<String, Participate>>>
        get() = mutableNavigation

    /**
     * Remembers the last subscribed id so onResume and showFavorites can drop that subscription.
     */
    private var currentMediaId: String? = null

    /**
     * Each children load rebuilds favoriteItems and triggers a fresh start page fetch.
     */
    private val childrenCallback = object : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>, options: Bundle) {
            updateFavorites(children)
        }
    }

    /**
     * Every outcome posts sections. On success the fresh page is stored and its config applied
     * first. On an error or exception, buildSections falls back to whatever page was stored
     * earlier.
     */
    private fun loadStartPage() {
        ApiClient.getInstance(getAppContext()).fetchStartPage(AppPreferences.getInstance(getAppContext()).getStartPageKey(), object : ApiCallback<StartPage> {
            override fun onSuccess(body: StartPage, callInfo: CallInfo?) {
                AppPrefs.setStartPage(getAppContext(), JsonUtils.toJson(body))
                AppConfig.updateConfig(getAppContext(), body.config)
                mutableSections.postValue(buildSections(getAppContext()))
            }

            override fun onErrorResponse(code: Int, message: String) {
                mutableSections.postValue(buildSections(getAppContext()))
            }

            override fun onException(message: String?) {
                mutableSections.postValue(buildSections(getAppContext()))
            }
        })
    }

    /**
     * Items without a mediaId are skipped. Items whose stationID or id is marked as favourite go
     * to favoriteDisabled and are appended after all the others. Example: children [X, Y, Z] with
     * only Y marked give [X, Z, Y].
     */
    private fun updateFavorites(children: List<MediaBrowserCompat.MediaItem>) {
        val favoriteEnabled = ArrayList<ChannelItem>()
        val favoriteDisabled = ArrayList<ChannelItem>()
        favoriteItems.clear()
        for (mediaItem in children) {
            if (mediaItem.description.mediaId != null) {
                val item = ChannelItem(mediaItem)
                if (AppPreferences.getInstance(getAppContext()).isFavorite(item.stationID) || AppPreferences.getInstance(getAppContext()).isFavorite(item.id)) {
                    favoriteDisabled.add(item)
                } else {
                    favoriteEnabled.add(item)
                }
            }
        }
        favoriteItems.addAll(favoriteEnabled)
        favoriteItems.addAll(favoriteDisabled)
        // Sections are rebuilt only after favoriteItems is complete, so the merge sees the new
        // list.
        loadStartPage()
    }

    private fun buildSections(context: Context): List<HomeSection> {
        // Returns an empty list when no stored page yields a StartPage, so a failed first fetch
        // shows nothing.
        val startPage = JsonUtils.fromJson(AppPrefs.getStartPage(context), StartPage::class.java) ?: return ArrayList()
        val sections = HomeSection.createSections(startPage.data, ConsentStore.getInstance(context).hasConsent(), context)
        for (section in sections) {
            if (TextUtils.equals(section.type, "foryou")) {
                // subscribed items come first, the section's own items follow unless already listed
                val currentList = ArrayList(section.items)
                section.items.clear()
                section.items.addAll(favoriteItems)
                for (oldItem in currentList) {
                    var checkedAndUpdatedItem = false
                    // A matching favourite takes over the section item's flowId, and the section
                    // item itself is dropped. Example: favourites [A, B] and section items [B', C]
                    // give [A, B, C], with B carrying B'.flowId.
                    for (newItem in favoriteItems) {
                        if (newItem.id.equals(oldItem.id)) {
                            checkedAndUpdatedItem = true
                            newItem.flowId = oldItem.flowId
                        }
                    }
                    if (!checkedAndUpdatedItem) {
                        section.items.add(oldItem)
                    }
                }
                // Only the first "foryou" section is merged; any later one keeps its own items.
                break
            }
        }
        Logger.debug("StartPage", "onResponse: ")
        // The merged result is saved on every build, including builds from a stale stored page.
        HomeCache.save(sections, context)
        return sections
    }

    /**
     * Picks the first included entry whose type equals the relationship's type. If that type is
     * null, an entry that is null or has a null type matches instead.
     */
    private fun findIncluded(participate: Participate): Included? {
        val teaserType = participate.data?.relationships?.noLoginTeaserScreen?.data?.type
        return participate.included.find { it?.type == teaserType }
    }

    /**
     * Reacts to getConnectionState. A true value reloads the start page and a false value does
     * nothing.
     */
    private val connectionObserver = Observer<Boolean> { this.onLoginChanged(it) }

    private fun onLoginChanged(isLoggedIn: Boolean) {
        if (isLoggedIn) loadStartPage()
    }

    /**
     * Removes both the children subscription and the connection observer. Nothing happens for a
     * null id.
     */
    private fun unsubscribe(parentId: String?) {
        if (parentId == null) {
            return
        }
        getMediaSessionConnection().unsubscribe(parentId, childrenCallback)
        getConnectionState().removeObserver(connectionObserver)
    }

    override fun onResume() {
        super.onResume()
        // Drops the subscription that browseChildren set up; sections stop refreshing until it is
        // called again.
        unsubscribe(currentMediaId)
    }

    /**
     * Errors and exceptions are ignored, so a failed request posts no navigation at all.
     */
    fun loadParticipate(participateId: String,
                        isLoggedIn: Boolean) {

        ApiClient.getInstance(getAppContext()).getParticipate(participateId,
                object : ApiCallback<Participate> {
                    override fun onException(message: String?) {}

                    override fun onSuccess(body: Participate, callInfo: CallInfo?) {
                        // Routing: no profile data required gives "mitmachenCampaignScreen". If
                        // profile data is required and the user is logged out, requireTeaserScreen
                        // true gives "preLoginAndTeaser" and false gives "preLoginAndMitmachen".
                        // If logged in, either value gives "teaserScreen". If requireTeaserScreen
                        // is null while profile data is required, nothing is posted.
                        if(body?.data?.attributes?.requireProfileData.isNullOrEmpty()){

                            (mutableNavigation).postSingleData(
                                    Pair("mitmachenCampaignScreen",body))

                        }
                        else  if(body?.data?.attributes?.requireProfileData.isNullOrEmpty().not()?.and(isLoggedIn.not())!!
                                && body?.data?.attributes?.requireTeaserScreen == true){
                            (mutableNavigation).postSingleData(
                                    Pair("preLoginAndTeaser",
                                            body))
                        }
                        else  if(body?.data?.attributes?.requireProfileData.isNullOrEmpty().not()?.and(isLoggedIn.not())!!
                                && body?.data?.attributes?.requireTeaserScreen == false){
                            (mutableNavigation).postSingleData(
                                    Pair("preLoginAndMitmachen",
                                            body))
                        }
                        else if(body?.data?.attributes?.requireProfileData.isNullOrEmpty().not()?.and(isLoggedIn)!!
                                && (body?.data?.attributes?.requireTeaserScreen == true || body?.data?.attributes?.requireTeaserScreen == false)){
                            //loggedin
                            (mutableNavigation).postSingleData(
                                    Pair("teaserScreen",
                                            body))
                        }
                    }

                    override fun onErrorResponse(code: Int, message: String) {}
                })
    }
    /**
     * Each of these three getters reads the entry from findIncluded and returns "" when it or the
     * field is missing.
     */
    fun getParticipateTitle(participate: Participate): String {
        val included = findIncluded(participate)
        return included?.attributes?.text?.value ?: ""
    }

    fun getParticipateImage(participate: Participate): String {
        val included = findIncluded(participate)
        return included?.relationships?.image?.data?.id ?: ""
    }

    fun getParticipateDescription(participate: Participate): String{
        val included = findIncluded(participate)
        return included?.attributes?.title?:""
    }

    /**
     * Does nothing without consent. The preference is flipped before the server call, and
     * favoriteStation keeps the state from before the flip. Example: a favourite station is
     * removed locally, updateFavorite is sent false, and the callback re-adds it if the result is
     * null.
     */
    fun toggleFavorite(channelItem: ChannelItem?, isPodcast: Boolean) {
        if (!ConsentStore.getInstance(getAppContext()).hasConsent()) return
        val stationId = channelItem?.stationID
        val preferences = AppPreferences.getInstance(getAppContext())
        val favoriteStation = preferences.isFavorite(stationId)
        if (favoriteStation) {
            preferences.removeFavorite(stationId)
        } else {
            preferences.addFavorite(stationId)
        }
        // The server is asked to confirm only for a non-null stationId, and channelItem is then
        // assumed to be non-null.
        if (stationId != null) {
            ConsentStore.getInstance(getAppContext()).updateFavorite(getAppContext(), !favoriteStation, stationId,
                    FavoriteCallback(favoriteStation, preferences, stationId, isPodcast, this, channelItem!!))
        }
    }

    fun showFavorites() {
        unsubscribe(currentMediaId)
        // The current subscription is dropped first so the previous list stops delivering
        // children.
        browseChildren("favorite_root/")
    }

    fun browseChildren(mediaId: String) {
        // Clears any earlier registration for the same id before subscribing, so the callback and
        // observer are attached afresh.
        unsubscribe(mediaId)
        currentMediaId = mediaId
        getMediaSessionConnection().subscribe(mediaId, childrenCallback)
        getConnectionState().observeForever(connectionObserver)
    }

    class Factory(private val context: Context,
                  private val mediaSessionConnection: MediaSessionConnection) : ViewModelProvider.NewInstanceFactory() {

        /**
         * Returns a HomeViewModel whatever modelClass is asked for.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return HomeViewModel(context, mediaSessionConnection) as T
        }
    }

    /**
     * isFavoriteStation is the state before the toggle, so every branch below uses its inverse as
     * the new state.
     */
    private class FavoriteCallback(private val isFavoriteStation: Boolean,
                                   private val preferences: AppPreferences,
                                   private val stationId: String,
                                   private val isPodcast: Boolean,
                                   private val viewModel: HomeViewModel,
                                   private val channelItem: ChannelItem) : ConsentStore.Callback<FavoriteResponse> {

        override fun onResult(value: FavoriteResponse?, errorInfo: ErrorInfo?) {
            // A null value is treated as failure, and the local flag is set back to its previous
            // state; no message or tracking is sent.
            if (value == null) {
                if (isFavoriteStation) {
                    preferences.addFavorite(stationId)
                } else {
                    preferences.removeFavorite(stationId)
                }
            } else {
                var msg: String
                val context = viewModel.getAppContext()
                if (isFavoriteStation) {
                    msg = context.getString(if (isPodcast) R.string.podcasts_series_unfavorited else R.string.channel_unfavorited)
                } else {
                    msg = context.getString(if (isPodcast) R.string.podcasts_series_favorited else R.string.channel_favorited)
                }
                // A one-shot message, so a re-created view does not show it twice.
                viewModel.mutableMessage.postSingleData(msg)
                // !isFavoriteStation passes the new state: true means the item was just added.
                FeedbackTracker.trackFavorite(viewModel.getAppContext(), channelItem.name, channelItem.category, channelItem.stationID, !isFavoriteStation, isPodcast)
                // Podcasts are tracked by stationID, stations by flowId.
                if (isPodcast) {
                    if (isFavoriteStation) {
                        Analytics.trackPodcastRemovedName(channelItem.name)
                        Analytics.trackPodcastRemovedId(channelItem.stationID)
                    } else {
                        Analytics.trackPodcastAddedName(channelItem.name)
                        Analytics.trackPodcastAddedId(channelItem.stationID)
                    }
                } else {
                    if (isFavoriteStation) {
                        Analytics.trackStationRemovedName(channelItem.name)
                        Analytics.trackStationRemovedId(channelItem.flowId)
                    } else {
                        Analytics.trackStationAddedName(channelItem.name)
                        Analytics.trackStationAddedId(channelItem.flowId)
                    }
                }
            }
        }
    }
}
