package app.alarm

import android.content.Context
import app.api.RadioApi
import app.storage.PreferenceStore
import com.obvetix.radiolikemee.model.Alarm
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.AlarmType
import org.json.JSONArray
import org.json.JSONObject
import y3.AlarmSetResponse

/** The saved alarms, kept as one JSON list in preferences. */
object AlarmRepository {
    private const val KEY_ALARMS = "alarms"

    private fun store(context: Context) = PreferenceStore(context, "de.regiocast.radio90s90s.alarms", RadioApi.gson)

    @JvmStatic
    fun getAlarms(context: Context): List<Alarm> = store(context).get(KEY_ALARMS, Array<Alarm>::class.java)?.toList().orEmpty()

    @JvmStatic
    fun findById(context: Context, id: Int): Alarm? = getAlarms(context).firstOrNull { it.id == id }

    /** An id no saved alarm has. */
    @JvmStatic
    fun nextId(context: Context): Int = (getAlarms(context).maxOfOrNull { it.id } ?: 0) + 1

    @JvmStatic
    fun removeAlarm(context: Context, alarm: Alarm) = store(context).put(KEY_ALARMS, getAlarms(context).filter { it.id != alarm.id })

    /** Saves the alarm in place of one with the same id and schedules the next due alarm. */
    @JvmStatic
    fun saveAlarm(context: Context, alarm: Alarm, result: AlarmSetResponse.Result?) {
        result?.id?.let { alarm.serverId = it }
        store(context).put(KEY_ALARMS, getAlarms(context).filter { it.id != alarm.id } + alarm)
        AlarmSettings.reschedule(context, true, null)
    }

    /** The alarm as the alarm server takes it: hour, minute, weekdays (monday…sunday), narrator {id}. */
    @JvmStatic
    fun toJson(alarm: Alarm): JSONObject = JSONObject()
        .put("id", alarm.id)
        .put("type", if (alarm.type == AlarmType.Stream.value) "stream" else "tone")
        .put("hour", alarm.hour)
        .put("minute", alarm.minute)
        .put("weekdays", JSONArray(alarm.weekdays.map { it.lowercase() }))
        .put("channel", alarm.channel?.flowId)
        .put("narrator", alarm.narrator?.let { JSONObject().put("id", it.id) })
        .put("name", alarm.name)
        .put("tone", alarm.tone)

    @JvmStatic
    fun getHourValues(): List<String> = (0..23).map { "%02d".format(it) }

    @JvmStatic
    fun getMinuteValues(): List<String> = (0..59).map { "%02d".format(it) }
}
