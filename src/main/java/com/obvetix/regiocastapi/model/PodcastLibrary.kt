/*
 * Gson targets for the podcast library: a list of feeds, each with an id, a title and its
 * episodes, whose JSON audio_url key maps to audioUrl.
 */
package com.obvetix.regiocastapi.model

import com.google.gson.annotations.SerializedName

data class PodcastLibrary(@SerializedName("feeds") val feeds: List<Feed>) {

    data class Feed(
            @SerializedName("id") val id: String?,
            @SerializedName("title") val title: String?,
            @SerializedName("episodes") val episodes: List<Episode>
    )

    data class Episode(
            @SerializedName("id") val id: String?,
            @SerializedName("title") val title: String?,
            @SerializedName("audio_url") val audioUrl: String?
    )
}
