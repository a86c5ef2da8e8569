package y3

import com.google.gson.annotations.SerializedName

data class AlarmSetResponse(@SerializedName("data") val data: Data?) {
    data class Data(@SerializedName("results") val results: List<Result>?)

    /** status "OK" or "ERROR"; errorCode names the failed rule; id is the server's alarm id. */
    class Result(
            @JvmField @SerializedName("id") val id: String?,
            @JvmField @SerializedName("status") val status: String?,
            @JvmField @SerializedName("error_code") val errorCode: String?,
            @JvmField @SerializedName("message") val message: String?
    )
}
