/*
 * Holds a list of relationship entries that may contain nulls, parceled as a count followed by one
 * flagged item per entry.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SectionsData(
        @SerializedName("data")
        val data: List<RelationshipData?>
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count tells the creator how many flag-and-item pairs to read; an empty list writes
        // only 0.
        dest.writeInt(data.size)

        for (sectionData in data) {
            if (sectionData == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                sectionData.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<SectionsData> {
        override fun createFromParcel(source: Parcel): SectionsData {
            val size = source.readInt()
            val data = ArrayList<RelationshipData?>(size)

            (0 until size).forEach {
                // Example: a three-entry list with a null middle entry reads 3, then 1 with its
                // bytes, 0, then 1 with its bytes.
                data.add(if (source.readInt() == 0) null else RelationshipData.CREATOR.createFromParcel(source))
            }

            return SectionsData(data)
        }

        override fun newArray(size: Int) = arrayOfNulls<SectionsData>(size)
    }
}
