/*
 * Holds a title, a Text value and a button label, and parcels them with the Text written inline
 * between the two strings.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class IncludedAttributes(
        @SerializedName("title") val title: String,
        @SerializedName("text") val text: Text,
        @SerializedName("button_label") val button_label: String
) : Parcelable {
    /**
     * Reads title, then lets Text.CREATOR consume its part of the Parcel, then button_label. If
     * Text's read and write ever disagree in length, button_label is read from the wrong position.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            Text.CREATOR.createFromParcel(parcel),
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // Must stay between the two strings to mirror the constructor.
        text.writeToParcel(parcel, flags)
        parcel.writeString(button_label)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IncludedAttributes> {
        override fun createFromParcel(parcel: Parcel): IncludedAttributes {
            return IncludedAttributes(parcel)
        }

        override fun newArray(size: Int): Array<IncludedAttributes?> {
            return arrayOfNulls(size)
        }
    }
}
