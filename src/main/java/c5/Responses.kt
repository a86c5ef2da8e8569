package c5

import com.google.gson.annotations.SerializedName

/** The account's favourites after a change; also the answer to a profile update. */
data class FavoriteResponse(@SerializedName("favorites") val favorites: List<String>?)

data class CheckResult(@SerializedName("message") val message: String?)

data class NewsletterResponse(@SerializedName("info") val info: NewsletterInfo?)

data class NewsletterInfo(
        @SerializedName("enabled") val isEnabled: Boolean,
        @SerializedName("text") val text: String?
)
