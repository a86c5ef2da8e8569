/*
 * Names three stream quality levels, each printed as its label, and maps a stored label back to
 * its level.
 */
package com.obvetix.radiolikemee.ui.fragments.settings

public enum class Quality(
    private val label: String
) {
    LQ("low"),
    MQ("med"),
    HQ("high"),
    ;

    override fun toString(): String = label

    companion object {
        /**
         * Matches by label; null or unknown labels give LQ. For example, "med" gives MQ but
         * "medium" gives LQ.
         */
        fun fromLabel(label: String?): Quality {
            return when (label) {
                Quality.LQ.toString() -> Quality.LQ
                Quality.MQ.toString() -> Quality.MQ
                Quality.HQ.toString() -> Quality.HQ
                else -> Quality.LQ
            }
        }
    }
}
