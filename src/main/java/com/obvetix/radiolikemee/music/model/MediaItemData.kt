package com.obvetix.radiolikemee.music.model

import com.obvetix.radiolikemee.music.MediaLibrary
import java.io.Serializable

/** A playable item: a channel that plays, or the one a screen (sleep timer) is about. */
data class MediaItemData(
    val mediaId: String?, val title: String?, val subtitle: String?, val type: MediaLibrary.ItemType,
    val smartGroup: String?, val iconUrl: String?, val mediaUri: String?, val duration: Long?, val info: ElementInfo?
) : Serializable
