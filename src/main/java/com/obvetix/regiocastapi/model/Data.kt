/*
 * Wraps a JSON resource's type and id with an optional Attributes and an optional Relationships,
 * and parcels it by nesting their own parcel layouts. Each optional part is preceded by a 1 or 0
 * presence int. CREATOR reads that flag and hands the same Parcel to the nested CREATOR, so any
 * change to a nested layout shifts this one too.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("type") private val type: String,
    @SerializedName("id") private val id: String,
    @SerializedName("attributes") val attributes: Attributes?,
    @SerializedName("relationships") val relationships: Relationships?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type)
        writeString(id)
        // Inside run, `this` is the Attributes value, the innermost receiver. The writeToParcel
        // call in the else branch therefore goes to the Attributes method, not this class's own
        // method.
        attributes.run {
            if(this == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeToParcel(dest, flags)
            }
        }
        relationships.run {
            if(this == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Data> = object : Parcelable.Creator<Data> {
            override fun createFromParcel(source: Parcel): Data = Data(
                source.readString() as String,
                source.readString() as String,
                if (0 == source.readInt()) null else Attributes.CREATOR.createFromParcel(source),
                if (0 == source.readInt()) null else Relationships.CREATOR.createFromParcel(source)
            )
            override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
        }
    }
}
