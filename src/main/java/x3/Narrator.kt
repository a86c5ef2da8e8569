/*
 * Gson model of one narrator. It has an id, a name, and a nested attributes object that wraps a
 * list of key/value pairs.
 */
package x3

import com.google.gson.annotations.SerializedName

/** An alarm narrator; its first attribute tells whether it is active ("true"). */
data class Narrator(
        @SerializedName("id") val id: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("attributes") val attributes: Attributes?
) {
    /**
     * The JSON nests attributes twice: the narrator's "attributes" object holds an "attributes"
     * array.
     */
    class Attributes(@JvmField @SerializedName("attributes") val attributes: List<Attribute>?)

    class Attribute(
            @JvmField @SerializedName("key") val key: String?,
            @JvmField @SerializedName("value") val value: String?
    )

    companion object {
        /**
         * Keeps the elements that are Narrator instances, in their original order. Any other
         * element, null included, is dropped.
         */
        @JvmStatic
        fun fromItems(items: List<*>): List<Narrator> = items.filterIsInstance<Narrator>()
    }
}
