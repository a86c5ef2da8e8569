/*
 * Names the default character encoding as the lowercase string "utf-8".
 */
package y4

object Encodings {
    @JvmStatic
    fun defaultEncoding() = "utf-8"
}
