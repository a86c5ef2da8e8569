package com.obvetix.radiolikemee.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.obvetix.regiocastapi.model.Section

/** A section of the home list. Made from a start-page Section, its items start empty. */
class HomeSection(val id: String?, val type: String?, val title: String?, var items: ArrayList<ChannelItem>) : Parcelable {

    constructor(section: Section) : this(section.id, section.type, section.title, ArrayList())

    private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.createTypedArrayList(ChannelItem.CREATOR) ?: ArrayList())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeTypedList(items)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<HomeSection> {
        /** One section per start-page section with all its elements; the personal "foryou" one needs consent. */
        @JvmStatic
        fun createSections(data: List<Section>?, hasConsent: Boolean, context: Context): List<HomeSection> =
            data.orEmpty().filter { hasConsent || it.type != "foryou" }.map { section ->
                HomeSection(section).apply { section.elements.mapTo(items) { ChannelItem(it, context) } }
            }

        override fun createFromParcel(parcel: Parcel) = HomeSection(parcel)
        override fun newArray(size: Int) = arrayOfNulls<HomeSection>(size)
    }
}
