/*
 * Groups the optional screen and sections links of an object, each under its own JSON key, for
 * Parcel transport. Each field is written as an int flag, 0 for null and 1 for present, followed
 * by its own bytes when present. The creator reads a flag before each field and calls the matching
 * creator only when the flag is not 0. Nothing in the parcel names the fields, so writing and
 * reading must keep the same four-field order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Relationships(
        @SerializedName("teaser_screen")
        val teaserScreen: ScreenData?,
        @SerializedName("no_login_teaser_screen")
        val noLoginTeaserScreen: ScreenData?,
        @SerializedName("profile_complete_screen")
        val profileCompleteScreen: ScreenData?,
        @SerializedName("sections")
        val sections: SectionsData?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: with only sections set, the parcel holds 0, 0, 0, 1 and then the SectionsData
        // bytes.
        if (teaserScreen == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            teaserScreen.writeToParcel(dest, flags)
        }

        if (noLoginTeaserScreen == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            noLoginTeaserScreen.writeToParcel(dest, flags)
        }

        if (profileCompleteScreen == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            profileCompleteScreen.writeToParcel(dest, flags)
        }

        if (sections == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            sections.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Relationships> {
        override fun createFromParcel(source: Parcel): Relationships {
            // Kotlin evaluates arguments left to right, so these reads follow the order
            // writeToParcel used.
            return Relationships(
                    if (source.readInt() == 0) null else
                        ScreenData.CREATOR.createFromParcel(source),

                    if (source.readInt() == 0) null else
                        ScreenData.CREATOR.createFromParcel(source),

                    if (source.readInt() == 0) null else
                        ScreenData.CREATOR.createFromParcel(source),

                    if (source.readInt() == 0) null else
                        SectionsData.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<Relationships>(size)
    }
}
