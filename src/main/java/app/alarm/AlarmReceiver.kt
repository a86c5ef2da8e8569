/*
 * Rings an alarm with one MediaPlayer held in the companion, so it is shared by every receiver
 * instance in the process. Each broadcast first silences whatever is ringing. An alarm broadcast
 * then looks up the alarm by id, starts the stream or the tone, posts a notification whose tap or
 * dismissal sends the stop action back here, and disables or reschedules the alarm.
 */
package app.alarm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.obvetix.radiolikemee.model.Alarm
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.AlarmType
import de.regiocast.radio90s90s.R
import util.Validator
import java.io.IOException

/**
 * Rings the alarm AlarmSettings scheduled: a tone alarm plays its AlarmSound, a stream alarm the
 * stream AlarmDataStore keeps (the default tone when there is none or it fails). Its notification
 * silences it (ACTION_STOP). Then the next alarm is scheduled; a once-alarm switches itself off.
 */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A new alarm replaces one that is still ringing, and a stop broadcast ends here.
        player?.release()
        player = null
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
        if (intent.action == ACTION_STOP) return
        // A missing extra gives -1. An unknown id returns silently, after silencing.
        val alarm = AlarmRepository.findById(context, intent.getIntExtra(EXTRA_ALARM_ID, -1)) ?: return
        val url = AlarmDataStore(context).serviceUrl
        // playStream gives null only when setDataSource throws; a later, asynchronous failure is
        // handled by its error listener. Either way the alarm falls back to a tone.
        player = (if (alarm.type == AlarmType.Stream.value && !url.isNullOrEmpty()) playStream(context, url) else null) ?: playTone(context, alarm.tone)
        notify(context, alarm)
        // saveAlarm also reschedules, and this alarm, now disabled, is left out.
        if (alarm.isOnce) {
            alarm.isEnabled = false
            AlarmRepository.saveAlarm(context, alarm, null)
        } else {
            // Scheduling from now skips this alarm's own time today: it fired at hh:mm:00 and now
            // is later, so its next time is on a later weekday.
            AlarmSettings.reschedule(context, true, null)
        }
    }

    companion object {
        const val EXTRA_ALARM_ID = "alarm_id"
        private const val ACTION_STOP = "de.regiocast.radio90s90s.STOP_ALARM"
        private const val CHANNEL = "alarm_channel"
        private const val NOTIFICATION_ID = 90
        private val AUDIO = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build()
        /**
         * Kept static so that a later stop broadcast, which gets a new receiver instance, can
         * reach the playing player.
         */
        private var player: MediaPlayer? = null

        private fun playTone(context: Context, tone: String?): MediaPlayer? {
            // A null or unknown tone name plays the default sound.
            val sound = AlarmSound.values().firstOrNull { it.fileName == tone } ?: AlarmSound.DEFAULT
            // If create returns null, nothing rings and player stays null.
            return MediaPlayer.create(context, sound.resId, AUDIO, 0)?.apply {
                isLooping = true
                start()
            }
        }

        private fun playStream(context: Context, url: String): MediaPlayer? = try {
            MediaPlayer().apply {
                setAudioAttributes(AUDIO)
                setDataSource(url)
                // Playback starts only once the asynchronous prepare has finished.
                setOnPreparedListener { it.start() }
                setOnErrorListener { mp, _, _ ->
                    mp.release()
                    // A stream error swaps in the default tone as the shared player. Returning
                    // true marks the error as handled.
                    player = playTone(context, null)
                    true
                }
                prepareAsync()
            }
        } catch (e: IOException) {
            null
        }

        private fun notify(context: Context, alarm: Alarm) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later the channel has to exist before notifying; creating it
                // again with the same id does not add a second one.
                context.getSystemService(NotificationManager::class.java).createNotificationChannel(NotificationChannel(CHANNEL,
                    context.getString(R.string.alarm_screen_title), NotificationManager.IMPORTANCE_HIGH))
            }
            // Tapping and dismissing both send ACTION_STOP here, which only silences.
            val stop = PendingIntent.getBroadcast(context, 1, Intent(context, AlarmReceiver::class.java).setAction(ACTION_STOP),
                PendingIntent.FLAG_IMMUTABLE)
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(Validator.formatTime(alarm.hour, alarm.minute) + " " + (alarm.name ?: ""))
                .setContentText(context.getString(R.string.alarm_stop_hint))
                .setContentIntent(stop)
                .setDeleteIntent(stop)
                .setAutoCancel(true)
                .build())
        }
    }
}
