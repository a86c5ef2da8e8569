/*
 * Gson shape of the narrators answer: a "data" object holding a "narrators" array, where either
 * level may be null.
 */
package y3

import com.google.gson.annotations.SerializedName
import x3.Narrator

data class NarratorsResponse(@SerializedName("data") val data: Data?) {
    data class Data(@SerializedName("narrators") val narrators: List<Narrator>?)
}
