package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.os.Looper.getMainLooper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.alarm.AlarmDataStore
import app.alarm.AlarmRepository
import app.onboarding.MainConfigLoader
import app.prefs.AppPreferences
import app.prefs.AppPrefs
import com.obvetix.radiolikemee.model.Alarm
import com.obvetix.radiolikemee.model.ChannelItem
import com.obvetix.radiolikemee.services.WdwLocationService
import com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist.AlarmFragment
import com.obvetix.radiolikemee.ui.fragments.settings.FeedbackFragment
import com.obvetix.radiolikemee.ui.fragments.settings.IssueSelectFragment
import com.obvetix.radiolikemee.ui.fragments.settings.WdwSettingsFragment
import com.obvetix.regiocastapi.model.Element
import de.regiocast.radio90s90s.R
import i4.MessageDialog
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import pushsettings.PushSettingsFragment
import server.TestServer
import util.JsonUtils
import x3.Narrator
import java.time.Duration

/**
 * Temporary host until MainActivity compiles: shows one screen, and hands a picked issue to the
 * feedback form as MainActivity does.
 */
class Host : AppCompatActivity(), IssueSelectFragment.IssueSelectionListener {
    override fun onIssueSelected(issueTitle: String) {
        supportFragmentManager.popBackStack()
        (supportFragmentManager.findFragmentByTag(FeedbackFragment.TAG) as FeedbackFragment).setIssue(issueTitle)
    }
}

@RunWith(RobolectricTestRunner::class)
class AlarmSettingsTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<Host>

    companion object {
        private lateinit var base: String

        @BeforeClass @JvmStatic
        fun startServer() {
            base = TestServer.start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = TestServer.stop()
    }

    @Before
    fun loadMainConfig() {
        MainConfigLoader(context, {}, { throw it }, {}).start()
        waitFor { AppPreferences.getInstance(context).isConfigCached }
    }

    private fun idle() = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun waitFor(done: () -> Boolean) {
        repeat(500) {
            if (done()) return
            idle()
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun <T : Fragment> show(fragment: T): T {
        controller = Robolectric.buildActivity(Host::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, fragment.javaClass.simpleName).commitNow()
        idle()
        return fragment
    }

    private fun current() = controller.get().supportFragmentManager.findFragmentById(android.R.id.content)

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    private fun clickRow(list: RecyclerView, position: Int) = click(list.findViewHolderForAdapterPosition(position)!!.itemView)

    private fun pick(position: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, position, 0)
        idle()
    }

    private fun message(): String? {
        waitFor { controller.get().supportFragmentManager.findFragmentByTag("MessageDialog") != null }
        val dialog = controller.get().supportFragmentManager.findFragmentByTag("MessageDialog") as MessageDialog
        dialog.dismissNow()
        return dialog.requireArguments().getString("message")
    }

    /** Opens the alarm list's row (0: new alarm) and waits for channels and narrators. */
    private fun openSetAlarm(row: Int): SetAlarmFragment {
        clickRow(show(AlarmFragment()).requireView().findViewById<RecyclerView>(R.id.list)!!, row)
        val screen = current() as SetAlarmFragment
        waitFor { screen.recyclerViewRadioChannels.adapter != null && screen.setAlarmNarratorsLayout.visibility == View.VISIBLE }
        return screen
    }

    private fun SetAlarmFragment.day(id: Int) = click(requireView().findViewById<View>(id)!!)

    @Test
    fun streamAlarmWithNarratorIsAcceptedSavedScheduledAndListed() {
        val screen = openSetAlarm(0)
        screen.day(R.id.alarm_weekday_monday)
        clickRow(screen.recyclerViewRadioChannels, 0)
        click(screen.alarmNarratorsButton)
        pick(0)
        click(screen.confirmButton)
        waitFor { current() is AlarmFragment }

        val alarm = AlarmRepository.getAlarms(context).single()
        assertEquals(listOf("MONDAY", "flow-main", "n1"), listOf(alarm.weekdays.single(), alarm.channel?.flowId, alarm.narrator?.id))
        assertNotNull(alarm.serverId)
        assertNotNull(shadowOf(context.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
        val row = current()!!.requireView().findViewById<RecyclerView>(R.id.list)!!.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("07:00 Mo · 90s90s Radio", (row as TextView).text)
    }

    @Test
    fun serverErrorCodeShowsItsMessageAndNothingIsSaved() {
        val screen = openSetAlarm(0)
        screen.day(R.id.alarm_weekday_monday)
        clickRow(screen.recyclerViewRadioChannels, 0)
        screen.setNarrator(Narrator("n2", "Ben", null))
        click(screen.confirmButton)

        assertEquals(context.getString(R.string.alarm_error_unknown_narrator), message())
        assertTrue(AlarmRepository.getAlarms(context).isEmpty())
    }

    @Test
    fun validationNamesTheLastMissingField() {
        val screen = openSetAlarm(0)
        click(screen.confirmButton)
        assertEquals(context.getString(R.string.error_alarm_narrator_is_empty), message())
        screen.setNarrator(Narrator("n1", "Anna", null))
        click(screen.confirmButton)
        assertEquals(context.getString(R.string.error_alarm_channel_is_empty), message())
        clickRow(screen.recyclerViewRadioChannels, 0)
        click(screen.confirmButton)
        assertEquals(context.getString(R.string.error_alarm_weekdays_is_empty), message())
        screen.day(R.id.alarm_weekday_monday)
        click(screen.toneAlarmTypeTV)
        click(screen.confirmButton)
        assertEquals(context.getString(R.string.error_alarm_tone_is_empty), message())
    }

    @Test
    fun streamAlarmWithoutNarratorsAndToneAlarmAreSavedAtOnce() {
        var screen = openSetAlarm(0)
        screen.showNarrators(ArrayList()) // as the server answers without active narrators
        screen.day(R.id.alarm_weekday_monday)
        clickRow(screen.recyclerViewRadioChannels, 1)
        click(screen.confirmButton)
        assertTrue(current() is AlarmFragment)

        screen = openSetAlarm(0)
        click(screen.toneAlarmTypeTV)
        click(screen.selectToneButton)
        pick(1)
        screen.day(R.id.alarm_weekday_tuesday)
        click(screen.confirmButton)
        val (stream, tone) = AlarmRepository.getAlarms(context)
        assertEquals(listOf(0, "flow-techno", null), listOf(stream.type, stream.channel?.flowId, stream.narrator))
        assertEquals(listOf(1, "Coco_Floete.mp3", 2), listOf(tone.type, tone.tone, tone.id))
    }

    @Test
    fun savingAnAlarmWithItsIdReplacesIt() {
        AlarmRepository.saveAlarm(context, Alarm().apply { id = 5; type = 1; tone = "Heaven.mp3"; weekdays.add("MONDAY") }, null)
        val screen = openSetAlarm(1)
        screen.day(R.id.alarm_weekday_friday)
        click(screen.confirmButton)

        val alarm = AlarmRepository.getAlarms(context).single()
        assertEquals(listOf(5, "Heaven.mp3", listOf("MONDAY", "FRIDAY")), listOf(alarm.id, alarm.tone, alarm.weekdays))
    }

    @Test
    fun dueStreamAlarmPlaysTheStoredStream() {
        val url = "$base/files/jingle.wav"
        val sources = ArrayList<DataSource>()
        val players = ArrayList<ShadowMediaPlayer>()
        ShadowMediaPlayer.setMediaInfoProvider { sources.add(it); ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        val channel = ChannelItem(JsonUtils.fromJson("""{"flow_id": "flow-main", "audio_url": "$url"}""", Element::class.java)!!, context)
        AlarmRepository.saveAlarm(context, Alarm().apply { id = 1; this.channel = channel; weekdays.addAll(listOf("MONDAY",
            "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY")) }, null)
        assertEquals(url, AlarmDataStore(context).serviceUrl)

        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        idle()
        assertEquals(listOf(DataSource.toDataSource(url)), sources)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
    }

    @Test
    fun wdwSwitchWorksOnlyWithFineLocation() {
        val view = show(WdwSettingsFragment.newInstance()).requireView()
        val toggle = view.findViewById<SwitchCompat>(R.id.wdwToggleButton)!!
        val hint = view.findViewById<TextView>(R.id.wdwPermissionInfo)!!
        assertFalse(toggle.isEnabled)
        (hint.text as Spanned).getSpans(0, hint.text.length, ClickableSpan::class.java)[0].onClick(hint)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(controller.get()).nextStartedActivity.action)

        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        controller.pause().resume()
        assertEquals(View.GONE, hint.visibility)
        click(toggle)
        assertEquals(WdwLocationService::class.java.name, shadowOf(context).nextStartedService.component?.className)
        assertTrue(AppPreferences.getInstance(context).isWdwEnabled)
        click(toggle)
        assertEquals(WdwLocationService::class.java.name, shadowOf(context).nextStoppedService.component?.className)
        assertFalse(AppPreferences.getInstance(context).isWdwEnabled)
    }

    @Test
    fun pushSwitchPersists() {
        click(show(PushSettingsFragment()).requireView().findViewById<View>(R.id.push_toggle)!!)
        assertFalse(AppPrefs.prefs(context).getBoolean("push_enabled", true))
        assertFalse(show(PushSettingsFragment()).requireView().findViewById<SwitchCompat>(R.id.push_toggle)!!.isChecked)
    }

    @Test
    fun feedbackIsSentWithTheSelectedIssue() {
        click(show(FeedbackFragment.newInstance()).requireView().findViewById<View>(R.id.feedback_issue)!!)
        clickRow(current()!!.requireView().findViewById<RecyclerView>(R.id.list)!!, 1)
        val form = current()!!.requireView()
        form.findViewById<EditText>(R.id.feedback_message)!!.setText("Wecker klingelt nicht")
        click(form.findViewById<View>(R.id.feedback_send)!!)

        assertEquals("Thank you for your feedback", message())
        val sent = TestServer.feedback().last()
        assertEquals(listOf("Wecker", "Wecker klingelt nicht"), listOf(sent["issue"].asString, sent["message"].asString))
    }
}
