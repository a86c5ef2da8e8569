/*
 * Wraps an optional RelationshipData under the "data" key; in the parcel a 0 marks it absent and a
 * 1 is followed by the entry's bytes.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ScreenData(
        @SerializedName("data")
        val data: RelationshipData?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (data == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            data.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ScreenData> {
        override fun createFromParcel(source: Parcel): ScreenData {
            // Any flag other than 0 counts as present, so RelationshipData bytes must follow it.
            return ScreenData(if (source.readInt() == 0)
                null else RelationshipData.CREATOR.createFromParcel(source))
        }

        override fun newArray(size: Int) = arrayOfNulls<ScreenData>(size)
    }
}
