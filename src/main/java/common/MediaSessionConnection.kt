package common

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData

/**
 * The connection to the app's media browser service (MediaBrowserCompat): browsing, commands as
 * the service's custom actions, and the playback state of its session.
 */
class MediaSessionConnection(private val context: Context, serviceComponent: ComponentName) {
    val isConnected = MutableLiveData(false)
    val playbackState = MutableLiveData<PlaybackStateCompat>()

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            playbackState.value = state
        }
    }

    private val connectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            val controller = MediaControllerCompat(context, mediaBrowser.sessionToken)
            controller.registerCallback(controllerCallback)
            playbackState.value = controller.playbackState
            isConnected.value = true
        }

        override fun onConnectionSuspended() {
            isConnected.value = false
        }

        override fun onConnectionFailed() = onConnectionSuspended()
    }

    private val mediaBrowser: MediaBrowserCompat =
        MediaBrowserCompat(context, serviceComponent, connectionCallback, null).apply { connect() }

    /** With an options Bundle, so the callback's onChildrenLoaded(parentId, children, options) is the one called. */
    fun subscribe(parentId: String, callback: MediaBrowserCompat.SubscriptionCallback) =
        mediaBrowser.subscribe(parentId, Bundle(), callback)

    fun unsubscribe(parentId: String, callback: MediaBrowserCompat.SubscriptionCallback) =
        mediaBrowser.unsubscribe(parentId, callback)

    /** Sends one of MusicService's actions; dropped while not connected. */
    fun sendCommand(action: String, extras: Bundle?) {
        if (mediaBrowser.isConnected) mediaBrowser.sendCustomAction(action, extras, null)
    }

    companion object {
        private var instance: MediaSessionConnection? = null

        /** One connection per application. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, serviceComponent: ComponentName): MediaSessionConnection =
            instance?.takeIf { it.context === context.applicationContext }
                ?: MediaSessionConnection(context.applicationContext, serviceComponent).also { instance = it }
    }
}
