package o3

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

object NotificationChannels {
    /** The app's notifications are on and, from API 26, the channel (if made yet) is not switched off. */
    @JvmStatic
    fun isChannelEnabled(manager: NotificationManager, context: Context, channelId: String): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
            manager.getNotificationChannel(channelId)?.importance != NotificationManager.IMPORTANCE_NONE)
}
