/*
 * Holds one target_revision_id string from JSON and carries it through a Parcel as a single
 * string.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The property is private, so outside code cannot read it directly. It still takes part in
 * parcelling and in the data class's generated equals, hashCode, toString and copy.
 */
data class Meta(
        @SerializedName("target_revision_id") private val target_revision_id: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(target_revision_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Meta> {
        override fun createFromParcel(parcel: Parcel): Meta {
            return Meta(parcel)
        }

        override fun newArray(size: Int): Array<Meta?> {
            return arrayOfNulls(size)
        }
    }
}
