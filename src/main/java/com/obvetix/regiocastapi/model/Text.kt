/*
 * Holds a text value with its format and processed form from the JSON keys of the same names,
 * parceled as three strings in field order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Text(
        @SerializedName("value")
        val value: String,
        @SerializedName("format")
        val format: String,
        @SerializedName("processed")
        val processed: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeString(format)
        dest.writeString(processed)
    }

    companion object CREATOR : Parcelable.Creator<Text> {
        override fun createFromParcel(source: Parcel): Text {
            // Reads in the order writeToParcel wrote; each !! throws a NullPointerException if the
            // parcel gives back null.
            return Text(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!)
        }

        override fun newArray(size: Int) = arrayOfNulls<Text>(size)
    }
}
