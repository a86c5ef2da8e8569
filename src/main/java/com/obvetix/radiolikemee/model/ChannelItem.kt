/*
 * Builds a home-section item from one of three sources and parcels it. The public Element
 * constructor copies a start-page element field by field. The public MediaItem constructor unpacks
 * a favourite that MediaLibrary.getFavorites packed into a MediaItem, reading most fields from the
 * description and the rest from its extras. The private Parcel constructor restores what
 * writeToParcel wrote. Fields a source lacks are left null, except that participationId becomes an
 * empty string on every path and isLoginRequired is false for favourites.
 */
package com.obvetix.radiolikemee.model

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import com.obvetix.regiocastapi.model.Element
import com.obvetix.regiocastapi.model.Taxonomy
import util.Validator

/**
 * One item of a home section: a start-page element, or a favourite from the media library. A
 * favourite's MediaItem carries its fields in the description's extras under the EXTRA_ keys.
 */
class ChannelItem private constructor(
    val id: String?,
    val type: String?,
    val isLoginRequired: Boolean,
    val name: String?,
    val title: String?,
    val channel: String?,
    var flowId: String?,
    val elementId: String?,
    val stationID: String?,
    val episodes: List<String>?,
    val smartGroup: String?,
    val linkTarget: String?,
    val linkType: String?,
    val category: Taxonomy?,
    val audioUrl: String?,
    val participationId: String,
    val messengerTitle: String?,
    val channelId: String?,
    val channelName: String?,
    val channelIconUrl: String?,
    val smartListenerId: String?,
    val offerId: String?,
    val publisherName: String?,
) : Parcelable {

    /** Relative audio and icon URLs are made absolute on the content host. */
    constructor(element: Element, context: Context) : this(element.id, element.type, element.loginRequired, element.name,
        element.title, element.channel, element.flowId, element.elementId, element.stationId, element.episodes,
        element.smartGroup, element.linkTarget, element.linkType, element.category,
        element.audioUrl?.let { Validator.validateUrl(context, it) }, element.participationId ?: "", element.messengerTitle,
        element.channelId, element.channelName, element.channelIconUrl?.let { Validator.validateUrl(context, it) },
        element.smartListenerId, element.offerId, element.publisherName)

    /**
     * A description without extras gets an empty Bundle, so every extras lookup in the description
     * constructor returns null instead of that constructor having to handle a missing bundle.
     */
    constructor(item: MediaBrowserCompat.MediaItem) : this(item.description, item.description.extras ?: Bundle())

    /**
     * The title fills both name and title, the subtitle becomes channel, and the icon URI becomes
     * channelIconUrl. elementId and stationID fall back to the media id: a favourite with media id
     * "abc" and no station_id extra gets stationID "abc".
     */
    private constructor(description: MediaDescriptionCompat, extras: Bundle) : this(description.mediaId,
        extras.getString(EXTRA_TYPE), false, description.title?.toString(), description.title?.toString(),
        description.subtitle?.toString(), extras.getString(EXTRA_FLOW_ID), extras.getString(EXTRA_ELEMENT_ID) ?: description.mediaId,
        extras.getString(EXTRA_STATION_ID) ?: description.mediaId, null, extras.getString(EXTRA_SMART_GROUP), null, null, null,
        description.mediaUri?.toString(), "", null, null, null, description.iconUri?.toString(), null, null, null)

    /**
     * Reads in exactly the order writeToParcel writes; one read out of place shifts every later
     * field. isLoginRequired comes from an int where 1 means true, and a null participationId
     * becomes an empty string, as in the Element constructor.
     */
    private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readInt() == 1,
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.createStringArrayList(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readParcelable(Taxonomy::class.java.classLoader), parcel.readString(), parcel.readString() ?: "",
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString())

    /** Writes in the order the parcel constructor reads. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeInt(if (isLoginRequired) 1 else 0)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeString(channel)
        parcel.writeString(flowId)
        parcel.writeString(elementId)
        parcel.writeString(stationID)
        parcel.writeStringList(episodes)
        parcel.writeString(smartGroup)
        parcel.writeString(linkTarget)
        parcel.writeString(linkType)
        parcel.writeParcelable(category, flags)
        parcel.writeString(audioUrl)
        parcel.writeString(participationId)
        parcel.writeString(messengerTitle)
        parcel.writeString(channelId)
        parcel.writeString(channelName)
        parcel.writeString(channelIconUrl)
        parcel.writeString(smartListenerId)
        parcel.writeString(offerId)
        parcel.writeString(publisherName)
    }

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * lookups need; HomeSection passes it to createTypedArrayList.
     */
    companion object CREATOR : Parcelable.Creator<ChannelItem> {
        /** MediaLibrary.ItemType name of a favourite (FAVOURITE_STREAM, FAVOURITE_PODCAST). */
        const val EXTRA_TYPE = "type"
        /**
         * These keys are written by MediaLibrary.getFavorites and read by the description
         * constructor; renaming one on only one side loses that field.
         */
        const val EXTRA_FLOW_ID = "flow_id"
        const val EXTRA_ELEMENT_ID = "element_id"
        const val EXTRA_STATION_ID = "station_id"
        const val EXTRA_SMART_GROUP = "smart_group"

        override fun createFromParcel(parcel: Parcel) = ChannelItem(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ChannelItem>(size)
    }
}
