package app.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.prefs.AppPrefs
import com.obvetix.radiolikemee.model.Alarm
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.AlarmType
import java.util.Calendar

/**
 * Keeps one alarm clock with AlarmManager: the saved alarm due next, delivered to AlarmReceiver.
 * The stream of a stream alarm goes to AlarmDataStore when it is scheduled.
 */
object AlarmSettings {
    /** Calendar.DAY_OF_WEEK - 1 → the weekday tag an alarm keeps. */
    private val DAYS = listOf("SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY")

    private fun alarmManager(context: Context) = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private fun pendingIntent(context: Context, alarmId: Int) = PendingIntent.getBroadcast(context, 0,
        Intent(context, AlarmReceiver::class.java).putExtra(AlarmReceiver.EXTRA_ALARM_ID, alarmId),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    @JvmStatic
    fun cancelScheduled(context: Context) = alarmManager(context).cancel(pendingIntent(context, 0))

    /** Schedules the enabled alarm due next after [from] (null: now); with [enabled] false it only cancels. */
    @JvmStatic
    fun reschedule(context: Context, enabled: Boolean, from: Calendar?) {
        cancelScheduled(context)
        if (!enabled) return
        val start = from ?: Calendar.getInstance()
        val (alarm, time) = AlarmRepository.getAlarms(context).filter { it.isEnabled }
            .mapNotNull { alarm -> nextTime(alarm, start)?.let { alarm to it } }.minByOrNull { it.second } ?: return
        alarm.channel?.takeIf { alarm.type == AlarmType.Stream.value }?.let { AlarmDataStore(context).saveStream(it.flowId ?: "", it.audioUrl ?: "") }
        alarmManager(context).setAlarmClock(AlarmManager.AlarmClockInfo(time, null), pendingIntent(context, alarm.id))
    }

    /** The first time after [from] on one of the alarm's weekdays at its hour and minute. */
    private fun nextTime(alarm: Alarm, from: Calendar): Long? = (0..7).map { day ->
        (from.clone() as Calendar).apply {
            add(Calendar.DAY_OF_YEAR, day)
            set(Calendar.HOUR_OF_DAY, alarm.hour)
            set(Calendar.MINUTE, alarm.minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }.firstOrNull { it.after(from) && DAYS[it.get(Calendar.DAY_OF_WEEK) - 1] in alarm.weekdays }?.timeInMillis

    /** Whether the alarm set last is a tone alarm. */
    @JvmStatic
    fun setToneAlarm(context: Context, tone: Boolean) = AppPrefs.prefs(context).edit().putBoolean("tone_alarm", tone).apply()
}
