/*
 * Keeps one MediaPlayer and one media session. A play action replaces any current player and
 * copies the request extras into the bundle published with every playback state. The state moves
 * from BUFFERING to PLAYING once the player is prepared, and from then the ticker republishes
 * PLAYING with the position every second until stopPlayer runs on stop, completion or error. The
 * ticker and sleep timer share the main-thread handler; stopPlayer cancels only the ticker, so a
 * pending sleep timer stays in place.
 */
package com.obvetix.radiolikemee.music

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import util.Logger

/**
 * The app's media browser service. Lists the user's favourites under [MediaLibrary.FAVORITE_ROOT]
 * and plays one stream or audio URL at a time with MediaPlayer. Clients send it custom actions;
 * its session's playback state tells what plays ([EXTRA_URL], [EXTRA_MEDIA_ID], [EXTRA_TITLE],
 * [EXTRA_DURATION] in the extras) and where, updated every second while playing.
 */
class MusicService : MediaBrowserServiceCompat() {

    companion object {
        /** Extras: [EXTRA_URL], optional [EXTRA_MEDIA_ID] and [EXTRA_TITLE]. */
        const val ACTION_PLAY = "play"
        const val ACTION_STOP = "stop"
        const val ACTION_FAVORITES_CHANGED = "favorites_changed"
        /** Stops playback after [EXTRA_MINUTES]; 0 cancels. */
        const val ACTION_SLEEP_TIMER = "sleep_timer"
        const val EXTRA_URL = "url"
        const val EXTRA_MEDIA_ID = "media_id"
        const val EXTRA_TITLE = "title"
        const val EXTRA_DURATION = "duration"
        const val EXTRA_MINUTES = "minutes"
    }

    private lateinit var session: MediaSessionCompat
    private var player: MediaPlayer? = null
    private var playing = Bundle()
    private val handler = Handler(Looper.getMainLooper())
    private val ticker: Runnable = Runnable { setState(PlaybackStateCompat.STATE_PLAYING); tick() }
    private val sleepTimer = Runnable { stopPlayer() }

    override fun onCreate() {
        super.onCreate()
        session = MediaSessionCompat(this, "MusicService")
        setState(PlaybackStateCompat.STATE_NONE)
        // The session has to exist before its token is handed out; connecting browsers receive
        // this token.
        sessionToken = session.sessionToken
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?) = BrowserRoot(MediaLibrary.ROOT, null)

    /**
     * Only FAVORITE_ROOT has children. The ROOT node itself and any other id answer with an empty
     * list.
     */
    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) =
        result.sendResult(if (parentId == MediaLibrary.FAVORITE_ROOT) MediaLibrary.getFavorites(this) else ArrayList())

    override fun onCustomAction(action: String, extras: Bundle?, result: Result<Bundle>) {
        when (action) {
            ACTION_PLAY -> extras?.getString(EXTRA_URL)?.let { play(it, extras) }
            ACTION_STOP -> stopPlayer()
            // Subscribed clients then call onLoadChildren again for the favourites node, which
            // rereads the start page and the favourite flags.
            ACTION_FAVORITES_CHANGED -> notifyChildrenChanged(MediaLibrary.FAVORITE_ROOT)
            ACTION_SLEEP_TIMER -> {
                handler.removeCallbacks(sleepTimer)
                // A missing bundle or key gives 0, which only cancels. 60000L makes the product a
                // Long, as postDelayed takes: 90 minutes gives 5,400,000 ms.
                val minutes = extras?.getInt(EXTRA_MINUTES) ?: 0
                if (minutes > 0) handler.postDelayed(sleepTimer, minutes * 60000L)
            }
        }
        // Every action, including an unknown one, is answered with a null bundle.
        result.sendResult(null)
    }

    override fun onDestroy() {
        stopPlayer()
        session.release()
        super.onDestroy()
    }

    private fun play(url: String, extras: Bundle) {
        handler.removeCallbacks(ticker)
        player?.release()
        // A copy, so adding the duration later leaves the caller's bundle unchanged.
        playing = Bundle(extras)
        session.isActive = true
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        setState(PlaybackStateCompat.STATE_BUFFERING)
        mediaPlayer.setOnPreparedListener {
            // MediaPlayer reports -1 when no duration is available, which is stored as 0.
            playing.putLong(EXTRA_DURATION, it.duration.coerceAtLeast(0).toLong())
            it.start()
            // Publishes PLAYING at once and schedules the next update one second later.
            ticker.run()
        }
        mediaPlayer.setOnCompletionListener { stopPlayer() }
        mediaPlayer.setOnErrorListener { _, what, _ ->
            Logger.error("MusicService: cannot play $url ($what)")
            stopPlayer()
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            true
        }
        try {
            mediaPlayer.setDataSource(url)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            Logger.error("MusicService: cannot play $url: $e")
            stopPlayer()
        }
    }

    private fun tick() = handler.postDelayed(ticker, 1000)

    private fun stopPlayer() {
        handler.removeCallbacks(ticker)
        player?.release()
        player = null
        setState(PlaybackStateCompat.STATE_STOPPED)
    }

    /**
     * The position is read only in PLAYING; every other state reports 0. The extras are those of
     * the last item played, and they remain after a stop.
     */
    private fun setState(state: Int) = session.setPlaybackState(PlaybackStateCompat.Builder()
        .setState(state, player?.takeIf { state == PlaybackStateCompat.STATE_PLAYING }?.currentPosition?.toLong() ?: 0L, 1f)
        .setExtras(playing).build())
}
