package c5

import com.google.gson.annotations.SerializedName

/** A failed call: the HTTP status (0 when no answer came) and the server's message. */
data class ErrorInfo(
        @SerializedName("code") val code: Int,
        @SerializedName("message") val message: String?
)
