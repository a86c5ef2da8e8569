package c5

import com.google.gson.annotations.SerializedName

/**
 * The account's profile. topics lists the registration fields still missing; consents holds
 * "newsletter_opt_in" when the newsletter is subscribed.
 */
data class UserProfile(
        @SerializedName("gender") val gender: String?,
        @SerializedName("first_name") val firstName: String?,
        @SerializedName("last_name") val lastName: String?,
        @SerializedName("street") val street: String?,
        @SerializedName("zip") val zip: String?,
        @SerializedName("city") val city: String?,
        @SerializedName("email") val email: String?,
        @SerializedName("phone") val phone: String?,
        @SerializedName("birthday") val birthday: String?,
        @SerializedName("subscription") val subscription: Subscription?,
        @SerializedName("consents") val consents: List<KeyItem>?,
        @SerializedName("topics") val topics: List<KeyItem>?
)

data class Subscription(@SerializedName("subscribed") val isSubscribed: Boolean)

data class KeyItem(@SerializedName("key") val key: String?)

data class ProfileResponse(@SerializedName("profile") val profile: UserProfile?)

/** A profile field and whether the profile screen requires it. */
data class FieldRule(
        @SerializedName("key") val key: String?,
        @SerializedName("required") val isRequired: Boolean
)
