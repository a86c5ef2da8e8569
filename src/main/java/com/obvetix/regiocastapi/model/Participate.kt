/*
 * Holds an optional Data object and a list of optional Included entries, as Gson fills them from
 * the data and included keys. Parcelling writes a presence marker before the Data and before each
 * list item, and the list size before the items. The constructor reads these markers and the count
 * in the same order to rebuild the object.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Participate(
        @SerializedName("data") val data: Data?,
        @SerializedName("included") val included: List<Included?>
) : Parcelable {
    // A leading 0 marks a null value, 1 a present one.
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel),
            List(parcel.readInt()) {
                // Each item is read after its own marker. For example, data null and included [x,
                // null] is written as 0, 2, 1, x's fields, 0 and read back as null and [x, null].
                if (parcel.readInt() == 0) null else Included.CREATOR.createFromParcel(parcel)
            }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
        // The size goes first because List(n) in the constructor needs the count before any item
        // is read; an empty list writes just 0.
        parcel.writeInt(included.size)
        for (item in included) {
            if (item == null) {
                parcel.writeInt(0)
                continue
            }
            parcel.writeInt(1)
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Participate> {
        override fun createFromParcel(parcel: Parcel): Participate {
            return Participate(parcel)
        }

        override fun newArray(size: Int): Array<Participate?> {
            return arrayOfNulls(size)
        }
    }
}
