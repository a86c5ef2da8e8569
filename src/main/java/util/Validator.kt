/*
 * Small static helpers: a connectivity check, dp-to-pixel conversion, an OK/Cancel confirmation
 * dialog, a zero-padded time format, and completion of relative URLs against the host of the
 * main_config_url resource.
 */
package util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.Uri
import androidx.annotation.StringRes
import de.regiocast.radio90s90s.R
import java.util.Locale

object Validator {
    @JvmStatic
    fun isOnline(context: Context?): Boolean {
        // A null context, or a service that is not a ConnectivityManager, yields false instead of
        // throwing.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = Math.round(dp * context.resources.displayMetrics.density)

    @JvmStatic
    fun showConfirmDialog(context: Context, title: String?, message: String?, listener: DialogInterface.OnClickListener) {
        // Only OK calls the listener. Cancel has no listener and simply closes the dialog.
        AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    @JvmStatic
    fun showConfirmDialog(context: Context, @StringRes message: Int, listener: DialogInterface.OnClickListener) =
        showConfirmDialog(context, null, context.getString(message), listener)

    /** "HH:mm". */
    @JvmStatic
    fun formatTime(hour: Int, minute: Int) = String.format(Locale.US, "%02d:%02d", hour, minute)

    /** A relative URL is made absolute on the content host, the one main_config_url names. */
    @JvmStatic
    fun validateUrl(context: Context, url: String): String {
        // A URL that already has a scheme is returned unchanged.
        if (Uri.parse(url).scheme != null) return url
        val host = Uri.parse(context.getString(R.string.main_config_url))
        return host.scheme + "://" + host.encodedAuthority + (if (url.startsWith("/")) "" else "/") + url
    }

    /** Older devices needed their security provider updated; minSdk 21 leaves nothing to do. */
    @JvmStatic
    fun prepareLegacyDevice(activity: Activity?) {
    }
}
