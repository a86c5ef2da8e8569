package com.obvetix.radiolikemee.music.model

import java.io.Serializable

/** What is known of a start-page element beside its media id and title. */
data class ElementInfo(
    val name: String?, val channel: String?, val description: String?, val imageUrl: String?, val flowId: String?,
    val stationId: String?, val audioUrl: String?, val linkTarget: String?, val linkType: String?,
    val smartGroup: String?, val category: String?, val publisherName: String?
) : Serializable
