/*
 * Gson targets for the start page: an optional config and a list of sections, each holding an id,
 * type, title and its elements. Element carries every per-item field a tap or tracking may read,
 * with snake_case JSON keys mapped to camelCase properties (flow_id becomes flowId). Its category
 * is a Taxonomy.
 */
package com.obvetix.regiocastapi.model

import com.google.gson.annotations.SerializedName

/**
 * Either part is null when its key is absent from the JSON.
 */
data class StartPage(
        @SerializedName("config") val config: Config?,
        @SerializedName("data") val data: List<Section>?
)

/**
 * One titled group of start-page items. Its elements keep the order the JSON lists them in, which
 * is the order they are shown.
 */
data class Section(
        @SerializedName("id") val id: String?,
        @SerializedName("type") val type: String?,
        @SerializedName("title") val title: String?,
        @SerializedName("elements") val elements: List<Element>
)

/** One start-page item; `type` picks what a tap does (streamplay, podcast_series, webview, ...). */
data class Element(
        @SerializedName("id") val id: String?,
        @SerializedName("type") val type: String?,
        @SerializedName("title") val title: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("channel") val channel: String?,
        @SerializedName("flow_id") val flowId: String?,
        @SerializedName("element_id") val elementId: String?,
        @SerializedName("station_id") val stationId: String?,
        @SerializedName("login_required") val loginRequired: Boolean,
        @SerializedName("smart_group") val smartGroup: String?,
        @SerializedName("link_target") val linkTarget: String?,
        @SerializedName("link_type") val linkType: String?,
        @SerializedName("category") val category: Taxonomy?,
        @SerializedName("audio_url") val audioUrl: String?,
        @SerializedName("participation_id") val participationId: String?,
        @SerializedName("alarm_enabled") val alarmEnabled: String?,
        @SerializedName("episodes") val episodes: List<String>?,
        @SerializedName("messenger_title") val messengerTitle: String?,
        @SerializedName("channel_id") val channelId: String?,
        @SerializedName("channel_name") val channelName: String?,
        @SerializedName("channel_icon_url") val channelIconUrl: String?,
        @SerializedName("smart_listener_id") val smartListenerId: String?,
        @SerializedName("offer_id") val offerId: String?,
        @SerializedName("publisher_name") val publisherName: String?
)
