/*
 * Both factories get the application context and the MediaSessionConnection shared by the
 * application. Every view model they build talks to MusicService over that one connection.
 */
package injection

import android.content.ComponentName
import android.content.Context
import app.home.HomeViewModel
import com.obvetix.radiolikemee.music.MusicService
import common.BaseViewModel
import common.MediaSessionConnection

/** Builds the view-model factories, all on the one connection to MusicService. */
object InjectorUtils {
    /**
     * The service component always points at MusicService, so every caller gets the same kind of
     * connection.
     */
    private fun provideMediaSessionConnection(context: Context) =
        MediaSessionConnection.getInstance(context, ComponentName(context, MusicService::class.java))

    @JvmStatic
    fun provideBaseViewModelFactory(context: Context) =
        BaseViewModel.Factory(context.applicationContext, provideMediaSessionConnection(context))

    @JvmStatic
    fun provideHomeViewModelFactory(context: Context) =
        HomeViewModel.Factory(context.applicationContext, provideMediaSessionConnection(context))
}
