/*
 * Holds one JSON record that Gson fills by the SerializedName keys, and lets it travel through an
 * Android Parcel. writeToParcel writes the eight fields in declaration order, and CREATOR reads
 * them back in exactly that order, so the two lists must change together.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Attributes(
    @SerializedName("vid") private val vid: Int,
    @SerializedName("status") private val status: Boolean,
    @SerializedName("title") private val title: String,
    @SerializedName("changed") private val changed: Int,
    @SerializedName("require_profile_data") val requireProfileData: List<String>,
    @SerializedName("require_teaser_screen") val requireTeaserScreen: Boolean,
    @SerializedName("message_success") private val messageSuccess: String,
    @SerializedName("message_failure") private val messageFailure: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(vid)
        // Booleans are written as the ints 1 or 0, and the reader treats any nonzero value as
        // true.
        writeInt((if(status) 1 else 0))
        writeString(title)
        writeInt(changed)
        writeStringList(requireProfileData)
        writeInt((if(requireTeaserScreen) 1 else 0))
        writeString(messageSuccess)
        writeString(messageFailure)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Attributes> = object : Parcelable.Creator<Attributes> {
            // Each read consumes the next value in writeToParcel's order. The `as String` casts
            // throw if the parcel holds null at that position.
            override fun createFromParcel(source: Parcel): Attributes = Attributes(
                source.readInt(),
                0 != source.readInt(),
                source.readString() as String,
                source.readInt(),
                source.createStringArrayList() as List<String>,
                0 != source.readInt(),
                source.readString() as String,
                source.readString() as String
            )
            // Returns empty slots that the framework fills when it unparcels an array of these
            // records.
            override fun newArray(size: Int): Array<Attributes?> = arrayOfNulls(size)
        }
    }
}
