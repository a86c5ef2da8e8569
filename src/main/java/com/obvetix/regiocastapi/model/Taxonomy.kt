/*
 * A category term (id and name), read from JSON by Gson and made Parcelable so it can travel in a
 * Bundle or an Intent.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/** The category term of an item, handed to tracking. */
data class Taxonomy(
        @SerializedName("id") val id: String?,
        @SerializedName("name") val name: String?
) : Parcelable {
    /**
     * Reads id, then name, in the same order writeToParcel writes them. Swapping either side would
     * swap the two fields.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Taxonomy> {
        override fun createFromParcel(parcel: Parcel) = Taxonomy(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Taxonomy>(size)
    }
}
