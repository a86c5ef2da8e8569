package app.favorites

import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes

/** Error messages of a form, shown one at a time over the screen the anchor view is on. */
object MessageUtils {
    private var shown: Toast? = null

    @JvmStatic
    fun showError(anchor: View, @StringRes message: Int) = showErrorMessage(anchor, anchor.context.getString(message))

    @JvmStatic
    fun showErrorMessage(anchor: View, message: String) {
        shown?.cancel()
        shown = Toast.makeText(anchor.context.applicationContext, message, Toast.LENGTH_LONG).apply { show() }
    }

    /** Hides the message still showing, if any. */
    @JvmStatic
    fun dismiss(anchor: View) {
        shown?.cancel()
        shown = null
    }
}
