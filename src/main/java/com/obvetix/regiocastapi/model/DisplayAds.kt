/*
 * Gson targets for the display-ads answer: a result with a list of entries, each holding a type,
 * an enabled flag and a URL.
 */
package com.obvetix.regiocastapi.model

import com.google.gson.annotations.SerializedName

data class DisplayAds(@SerializedName("result") val result: DisplayAdsResult?)

data class DisplayAdsResult(@SerializedName("entries") val entries: List<DisplayAdsEntry>?)

data class DisplayAdsEntry(
        @SerializedName("type") val type: String?,
        @SerializedName("enabled") val enabled: Boolean,
        @SerializedName("url") val url: String
)
