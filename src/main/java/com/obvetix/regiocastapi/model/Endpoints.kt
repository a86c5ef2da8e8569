/*
 * Holds the endpoint strings that Gson fills from the JSON keys named in each @SerializedName
 * annotation, and lets them be passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel move the same thirty strings in one fixed order. The CREATOR
 * companion is what the framework uses to rebuild an instance. A Parcel carries no names, only
 * positions, so the read and write sequences must stay aligned field for field.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Several property names differ from their JSON keys (loginScreens from login_screens,
 * podcastLibrary from podcast_library), so the annotation, not the Kotlin name, decides which key
 * fills each field. Only chat is nullable.
 */
data class Endpoints (
        @SerializedName("advanceWarning") val advanceWarning: String,
        @SerializedName("alarm") val alarm: String,
        @SerializedName("alarmContentTypes") val alarmContentTypes: String,
        @SerializedName("alarmSounds") val alarmSounds: String,
        @SerializedName("chat") val chat: String?,
        @SerializedName("config") val config: String,
        @SerializedName("contactForm") val contactForm: String,
        @SerializedName("deleteSequence") val deleteSequence: String,
        @SerializedName("displayAds") val displayAds: String,
        @SerializedName("epg") val epg: String,
        @SerializedName("epgTypes") val epgTypes: String,
        @SerializedName("errors") val errors: String,
        @SerializedName("login_screens") val loginScreens: String,
        @SerializedName("name") val name: String,
        @SerializedName("narrators") val narrators: String,
        @SerializedName("newsletter") val newsletter: String,
        @SerializedName("pingback") val pingback: String,
        @SerializedName("sleepAids") val sleepAids: String,
        @SerializedName("startpage") val startpage: String,
        @SerializedName("podcast_library") val podcastLibrary: String,
        @SerializedName("podcast_home") val podcastHome: String,
        @SerializedName("podcast_feed") val podcastFeed: String,
        @SerializedName("texts") val texts: String,
        @SerializedName("onboarding_welcome") val onboardingWelcome: String,
        @SerializedName("onboarding_push") val onboardingPush: String,
        @SerializedName("onboarding_location") val onboardingLocation: String,
        @SerializedName("onboarding_privacy") val onboardingPrivacy: String,
        @SerializedName("pushNotificationTopics") val pushNotificationTopics: String,
        @SerializedName("participate") val participate: String,
        @SerializedName("participate_post") val participatePost: String
) : Parcelable {
    // Reads the thirty strings in exactly the order writeToParcel writes them. Each !! throws a
    // NullPointerException if a null comes back, so only the fifth value, chat, is read without
    // it. Adding, removing or reordering a field needs the same change here and in writeToParcel,
    // or every later value shifts into the wrong property.
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(advanceWarning)
        parcel.writeString(alarm)
        parcel.writeString(alarmContentTypes)
        parcel.writeString(alarmSounds)
        // chat may be null; writeString records that, so the matching readString in the
        // constructor returns null again.
        parcel.writeString(chat)
        parcel.writeString(config)
        parcel.writeString(contactForm)
        parcel.writeString(deleteSequence)
        parcel.writeString(displayAds)
        parcel.writeString(epg)
        parcel.writeString(epgTypes)
        parcel.writeString(errors)
        parcel.writeString(loginScreens)
        parcel.writeString(name)
        parcel.writeString(narrators)
        parcel.writeString(newsletter)
        parcel.writeString(pingback)
        parcel.writeString(sleepAids)
        parcel.writeString(startpage)
        parcel.writeString(podcastLibrary)
        parcel.writeString(podcastHome)
        parcel.writeString(podcastFeed)
        parcel.writeString(texts)
        parcel.writeString(onboardingWelcome)
        parcel.writeString(onboardingPush)
        parcel.writeString(onboardingLocation)
        parcel.writeString(onboardingPrivacy)
        parcel.writeString(pushNotificationTopics)
        parcel.writeString(participate)
        parcel.writeString(participatePost)
    }

    // 0 means the contents hold no file descriptors, which fits since only strings are written.
    override fun describeContents(): Int {
        return 0
    }

    // Named CREATOR so Kotlin exposes it as the static CREATOR field that Android looks up when
    // unparcelling an Endpoints.
    companion object CREATOR : Parcelable.Creator<Endpoints> {
        override fun createFromParcel(parcel: Parcel): Endpoints {
            return Endpoints(parcel)
        }

        /**
         * The framework fills this null-filled array when it reads Endpoints arrays.
         */
        override fun newArray(size: Int): Array<Endpoints?> {
            return arrayOfNulls(size)
        }
    }

}
