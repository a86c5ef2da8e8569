/*
 * Wraps one ImageData under the "data" key and parcels it by passing the whole Parcel to
 * ImageData, adding no bytes of its own.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RelationshipImage(
        @SerializedName("data")
        val data: ImageData
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        data.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<RelationshipImage> {
        override fun createFromParcel(source: Parcel): RelationshipImage {
            // No prefix comes before ImageData's bytes, so this reads exactly what writeToParcel
            // produced.
            return RelationshipImage(
                    ImageData.CREATOR.createFromParcel(source))
        }

        override fun newArray(size: Int) = arrayOfNulls<RelationshipImage>(size)
    }
}
