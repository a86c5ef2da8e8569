package y4

import android.content.Context
import de.regiocast.radio90s90s.R

/** The text for an error code the alarm server answers with. */
object ErrorMapper {
    @JvmStatic
    fun getMessage(context: Context, errorCode: String?): String = context.getString(when (errorCode) {
        "invalid_time" -> R.string.alarm_error_invalid_time
        "invalid_weekday" -> R.string.alarm_error_invalid_weekday
        "unknown_narrator" -> R.string.alarm_error_unknown_narrator
        else -> R.string.alarm_error_unknown
    })
}
