/*
 * Builds the list MusicService returns for the favourites node. It reads the start page cached as
 * JSON in AppPrefs and the favourite flags in AppPreferences. Each chosen element becomes a
 * playable MediaItem whose extras carry the ChannelItem keys, so ChannelItem's MediaItem
 * constructor can rebuild it.
 */
package com.obvetix.radiolikemee.music

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import app.prefs.AppPreferences
import app.prefs.AppPrefs
import com.obvetix.radiolikemee.model.ChannelItem
import com.obvetix.regiocastapi.model.StartPage
import util.JsonUtils
import util.Validator

/** What MusicService offers to browse: the user's favourites, as media items of the saved start page. */
object MediaLibrary {
    const val ROOT = "root/"
    const val FAVORITE_ROOT = "favorite_root/"

    enum class ItemType { STREAM, PODCAST, FAVOURITE_STREAM, FAVOURITE_PODCAST }

    /** Start-page elements whose station the user marked favourite, each once, in start-page order. */
    fun getFavorites(context: Context): MutableList<MediaBrowserCompat.MediaItem> {
        val prefs = AppPreferences.getInstance(context)
        val startPage = JsonUtils.fromJson(AppPrefs.getStartPage(context), StartPage::class.java)
        // A null start page, or one without data, yields an empty list.
        return startPage?.data.orEmpty().flatMap { it.elements }
            .filter { prefs.isFavorite(it.stationId) }.distinctBy { it.stationId }
            .map { element ->
                val type = if (element.type == "podcast_series") ItemType.FAVOURITE_PODCAST else ItemType.FAVOURITE_STREAM
                val extras = Bundle().apply {
                    // The enum's name is stored: an element of type podcast_series gives
                    // FAVOURITE_PODCAST, and any other type gives FAVOURITE_STREAM.
                    putString(ChannelItem.EXTRA_TYPE, type.toString())
                    putString(ChannelItem.EXTRA_FLOW_ID, element.flowId)
                    putString(ChannelItem.EXTRA_ELEMENT_ID, element.elementId)
                    putString(ChannelItem.EXTRA_STATION_ID, element.stationId)
                    putString(ChannelItem.EXTRA_SMART_GROUP, element.smartGroup)
                }
                // Without an audioUrl the media URI stays null. Otherwise the URL goes through
                // Validator.validateUrl, as in ChannelItem's Element constructor, so both paths
                // give the same URL.
                val description = MediaDescriptionCompat.Builder().setMediaId(element.id).setTitle(element.title)
                    .setSubtitle(element.channel).setExtras(extras)
                    .setMediaUri(element.audioUrl?.let { Uri.parse(Validator.validateUrl(context, it)) }).build()
                MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
            }.toMutableList()
    }
}
