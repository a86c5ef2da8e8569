/*
 * Holds one relationship entry read by Gson from the "type", "id" and "meta" keys and makes it
 * parcelable. The two strings are written first and then Meta's own bytes, and the creator reads
 * them back in that order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RelationshipData(
    @SerializedName("type")
    val type: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("meta")
    val meta: Meta
): Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(id)
        // Meta is written inline with no presence flag because meta is non-null, so Meta.CREATOR
        // must read exactly these bytes.
        meta.writeToParcel(dest, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<RelationshipData> {
        override fun createFromParcel(source: Parcel): RelationshipData {
            return RelationshipData(
                source.readString()!!,
                source.readString()!!,
                Meta.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<RelationshipData>(size)
    }
}
