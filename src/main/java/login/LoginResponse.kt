package login

import c5.FieldRule
import c5.UserProfile
import com.google.gson.annotations.SerializedName

/**
 * A login's answer: the session token and the profile. The token is null when the account is
 * not confirmed yet and the login asked for a new confirmation code instead.
 */
data class LoginResponse(
        @SerializedName("token") val token: String?,
        @SerializedName("status") val status: UserProfile?,
        @SerializedName("required_fields") val requiredFields: List<FieldRule>?
)
