package common

import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obvetix.radiolikemee.music.MediaLibrary
import com.obvetix.radiolikemee.music.MusicService
import com.obvetix.radiolikemee.music.model.MediaItemData
import player.PlaybackPosition

/**
 * The playback side shared by the app's screens: what plays, whether a session is playing, its
 * position, play/stop, the sleep timer, and telling the media service that the favourites changed.
 */
open class BaseViewModel(context: Context, private val mediaSessionConnection: MediaSessionConnection) : ViewModel() {
    private val appContext = context.applicationContext
    private val playingChannel = MutableLiveData<MediaItemData>()
    private val playingState = MutableLiveData<Boolean>()
    private val currentPosition = MutableLiveData<PlaybackPosition>()
    private val favoritesChanged = MutableLiveData<Unit>()

    private val stateObserver = Observer<PlaybackStateCompat?> { state ->
        val playing = isAudioPlaying()
        val extras = state?.extras
        if (extras?.getString(MusicService.EXTRA_URL) != playingChannel.value?.mediaUri) {
            playingChannel.value = MediaItemData(extras?.getString(MusicService.EXTRA_MEDIA_ID),
                extras?.getString(MusicService.EXTRA_TITLE), null, MediaLibrary.ItemType.STREAM, null, null,
                extras?.getString(MusicService.EXTRA_URL), null, null)
        }
        if (playingState.value != playing) playingState.value = playing
        if (playing) currentPosition.value = PlaybackPosition(state!!.position, extras?.getLong(MusicService.EXTRA_DURATION) ?: 0L)
    }

    init {
        mediaSessionConnection.playbackState.observeForever(stateObserver)
    }

    override fun onCleared() = mediaSessionConnection.playbackState.removeObserver(stateObserver)

    fun getAppContext(): Context = appContext

    fun getMediaSessionConnection() = mediaSessionConnection

    /** True while connected to the media service. */
    fun getConnectionState(): LiveData<Boolean> = mediaSessionConnection.isConnected

    open fun onResume() {}

    fun getPlayingChannel(): LiveData<MediaItemData> = playingChannel

    /** True while a session plays, false once it stopped; null before any. */
    fun getPlayingState(): LiveData<Boolean> = playingState

    fun getCurrentPosition(): LiveData<PlaybackPosition> = currentPosition

    fun isAudioPlaying(): Boolean = mediaSessionConnection.playbackState.value?.state.let {
        it == PlaybackStateCompat.STATE_PLAYING || it == PlaybackStateCompat.STATE_BUFFERING
    }

    /** The URL playing, or the last one played. */
    fun getAudioUrl(): String? = mediaSessionConnection.playbackState.value?.extras?.getString(MusicService.EXTRA_URL)

    fun playAudio(url: String?, title: String? = null) = play(url, null, title)

    /** Plays the URL as the item with this media id and title. */
    fun play(url: String?, mediaId: String?, title: String?) {
        val extras = Bundle()
        extras.putString(MusicService.EXTRA_URL, url ?: return)
        extras.putString(MusicService.EXTRA_MEDIA_ID, mediaId)
        extras.putString(MusicService.EXTRA_TITLE, title)
        mediaSessionConnection.sendCommand(MusicService.ACTION_PLAY, extras)
    }

    fun stopAudio() = mediaSessionConnection.sendCommand(MusicService.ACTION_STOP, null)

    /** Stops playback after the minutes given; 0 cancels. */
    fun setSleepTimer(minutes: Int) =
        mediaSessionConnection.sendCommand(MusicService.ACTION_SLEEP_TIMER, Bundle().apply { putInt(MusicService.EXTRA_MINUTES, minutes) })

    /** A favourite message was shown: the favourites changed. */
    fun onMessageShown() = onFavoriteStatusChanged()

    /** Set each time the favourites changed, after any revert of a failed save. */
    fun getFavoritesChanged(): LiveData<Unit> = favoritesChanged

    /** The media service reloads the favourites for its subscribers (the home list's "foryou" section). */
    fun onFavoriteStatusChanged() {
        favoritesChanged.value = Unit
        mediaSessionConnection.sendCommand(MusicService.ACTION_FAVORITES_CHANGED, null)
    }

    class Factory(private val context: Context, private val mediaSessionConnection: MediaSessionConnection) :
        ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = BaseViewModel(context, mediaSessionConnection) as T
    }
}
