/*
 * Request bodies for account calls. Gson writes each field under the snake_case name given in its
 * SerializedName.
 */
package c5

import com.google.gson.annotations.SerializedName

data class EmailCheckRequest(@SerializedName("email") val email: String?)

data class NewsletterRequest(@SerializedName("subscribe") val subscribe: Boolean)

/**
 * The newsletter choice travels as a nested object with a subscribe flag, not as a plain boolean.
 */
data class ProfileUpdateRequest(
        @SerializedName("street") val street: String?,
        @SerializedName("birthday") val birthday: String?,
        @SerializedName("city") val city: String?,
        @SerializedName("first_name") val firstName: String?,
        @SerializedName("last_name") val lastName: String?,
        @SerializedName("zip") val zip: String?,
        @SerializedName("phone") val phone: String?,
        @SerializedName("newsletter") val newsletter: NewsletterRequest?,
        @SerializedName("email") val email: String?,
        @SerializedName("gender") val gender: String?
)
