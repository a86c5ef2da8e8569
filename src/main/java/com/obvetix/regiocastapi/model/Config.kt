/*
 * Holds numeric and string settings that Gson parses from JSON and that move through an Android
 * Parcel. writeToParcel and CREATOR handle the fourteen constructor properties in the same order,
 * so adding, removing or reordering a property means editing both. The nullable strings and the
 * nullable Boolean keep null through a round trip. The JSON key chat_agent_id fills
 * kommunicateAgentId, so renaming the property does not change parsing.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Config(
    @SerializedName("audio_pre_roll_capping") val audioPreRollCapping: Int,
    @SerializedName("audio_pre_roll_frequency") val audioPreRollFrequency: Int,
    @SerializedName("display_ad_capping") val displayAdCapping: Int,
    @SerializedName("display_ad_frequency") val displayAdFrequency: Int,
    @SerializedName("gaId") private val gaId: String,
    @SerializedName("gaSamplingRate") private val gaSamplingRate: Int,
    @SerializedName("iris_app_id") private val irisAppId: String,
    @SerializedName("mcFlowKey") private val mcFlowKey: String,
    @SerializedName("adswizz_server") val adswizzServer: String?,
    @SerializedName("adswizz_installation_id") private val adswizzInstallationId: String?,
    @SerializedName("adswizz_display_ads") private val adswizzDisplayAds: Boolean?,
    @SerializedName("adswizz_player_id_android") val adswizzPlayerIdAndroid: String?,
    @SerializedName("kommunicate_general_message") val kommunicateGeneralMessage: String?,
    @SerializedName("chat_agent_id") val kommunicateAgentId: String?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(audioPreRollCapping)
        writeInt(audioPreRollFrequency)
        writeInt(displayAdCapping)
        writeInt(displayAdFrequency)
        writeString(gaId)
        writeInt(gaSamplingRate)
        writeString(irisAppId)
        writeString(mcFlowKey)
        // writeString accepts null, and the matching plain readString in CREATOR returns it, so
        // these optional strings need no presence flag.
        writeString(adswizzServer)
        writeString(adswizzInstallationId)
        // A nullable Boolean takes one or two ints. Null writes a single 0. A value writes 1 and
        // then 1 for true or 0 for false. For example, false becomes 1,0, and null becomes 0 with
        // nothing after it.
        adswizzDisplayAds.run {
            if(this == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt((if(this) 1 else 0))
            }
        }
        writeString(adswizzPlayerIdAndroid)
        writeString(kommunicateGeneralMessage)
        writeString(kommunicateAgentId)
    }

    /**
     * Lists all fourteen properties in constructor order, including the private ones.
     */
    override fun toString(): String {
        return "Config(audioPreRollCapping=$audioPreRollCapping, audioPreRollFrequency=$audioPreRollFrequency, " +
            "displayAdCapping=$displayAdCapping, displayAdFrequency=$displayAdFrequency, gaId=$gaId, " +
            "gaSamplingRate=$gaSamplingRate, irisAppId=$irisAppId, mcFlowKey=$mcFlowKey, " +
            "adswizzServer=$adswizzServer, adswizzInstallationId=$adswizzInstallationId, " +
            "adswizzDisplayAds=$adswizzDisplayAds, adswizzPlayerIdAndroid=$adswizzPlayerIdAndroid, " +
            "kommunicateGeneralMessage=$kommunicateGeneralMessage, kommunicateAgentId=$kommunicateAgentId)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Config> = object : Parcelable.Creator<Config> {
            // Reads must follow writeToParcel exactly. Any shift makes every later field decode
            // from the wrong bytes. The `as String` casts on the required strings throw if null is
            // read.
            override fun createFromParcel(source: Parcel): Config = Config(
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readString() as String,
                source.readInt(),
                source.readString() as String,
                source.readString() as String,
                source.readString(),
                source.readString(),
                if (0 == source.readInt()) null else 0 != source.readInt(),
                source.readString(),
                source.readString(),
                source.readString()
            )
            // Returns empty slots that the framework fills when it unparcels an array.
            override fun newArray(size: Int): Array<Config?> = arrayOfNulls(size)
        }
    }
}
