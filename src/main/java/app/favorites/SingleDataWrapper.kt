/*
 * Pairs a possibly null value with a validity flag; isInvalid negates it.
 */
package app.favorites

data class SingleDataWrapper<out T>(val valid: Boolean, val data: T?) {

    val isInvalid: Boolean
        get() = !valid
}
