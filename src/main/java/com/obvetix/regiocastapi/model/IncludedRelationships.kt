/*
 * Wraps a single image relationship and parcels it by delegating entirely to RelationshipImage. It
 * writes nothing of its own before or after that.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class IncludedRelationships(
        @SerializedName("image") val image: RelationshipImage
) : Parcelable {

    /**
     * Nothing is written ahead of the image, so the Parcel goes straight to
     * RelationshipImage.CREATOR at its current position.
     */
    constructor(parcel: Parcel) : this(
            RelationshipImage.CREATOR.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        image.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IncludedRelationships> {
        override fun createFromParcel(parcel: Parcel): IncludedRelationships {
            return IncludedRelationships(parcel)
        }

        override fun newArray(size: Int): Array<IncludedRelationships?> {
            return arrayOfNulls(size)
        }
    }
}
