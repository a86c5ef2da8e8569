/*
 * Represents one entry with a type, an id, attributes and relationships. It is parcelled by
 * writing its two strings and then letting the nested objects append their own fields to the same
 * Parcel. Reading reverses this in the same order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Included(
        @SerializedName("type") val type: String,
        @SerializedName("id") val id: String,
        @SerializedName("attributes") val attributes: IncludedAttributes,
        @SerializedName("relationships") val relationships: IncludedRelationships
) : Parcelable {
    /**
     * Unlike Participate's list items, the nested objects get no presence marker before them,
     * because both properties are non-null types. Each CREATOR reads from the Parcel's current
     * position.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            IncludedAttributes.CREATOR.createFromParcel(parcel),
            IncludedRelationships.CREATOR.createFromParcel(parcel)) {
    }

    /**
     * The order is type, id, attributes, relationships, and the constructor depends on that exact
     * sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(id)
        attributes.writeToParcel(parcel, flags)
        relationships.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Included> {
        override fun createFromParcel(parcel: Parcel): Included {
            return Included(parcel)
        }

        override fun newArray(size: Int): Array<Included?> {
            return arrayOfNulls(size)
        }
    }
}
