/*
 * Drives MainActivity under Robolectric through its alarm and settings tabs, then checks the
 * results in AlarmRepository, the AlarmManager and MediaPlayer shadows, the preferences and
 * TestServer. The helpers share one ActivityController. tab starts the app on first use. click,
 * row, pick and back each run the main looper after acting, so the next lookup of the current
 * fragment sees what the action produced. message waits for the MessageDialog, dismisses it and
 * returns its text, which lets one test assert several validation messages in a row. The
 * SetAlarmFragment extensions act on the screen that openSetAlarm returns, so that call comes
 * first.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm

import analytics.FeedbackTracker
import android.Manifest
import android.app.AlarmManager
import android.os.Looper.getMainLooper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.alarm.AlarmDataStore
import app.alarm.AlarmRepository
import app.alarm.AlarmSound
import app.prefs.AppPreferences
import app.prefs.AppPrefs
import com.obvetix.radiolikemee.MainActivity
import com.obvetix.radiolikemee.model.Alarm
import com.obvetix.radiolikemee.model.ChannelItem
import com.obvetix.radiolikemee.services.WdwLocationService
import com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist.AlarmFragment
import com.obvetix.radiolikemee.ui.fragments.settings.FeedbackFragment
import com.obvetix.radiolikemee.ui.fragments.settings.IssueSelectFragment
import com.obvetix.radiolikemee.ui.fragments.settings.PrivacySettingsFragment
import com.obvetix.radiolikemee.ui.fragments.settings.ProfileFragment
import com.obvetix.radiolikemee.ui.fragments.settings.SettingsFragment
import com.obvetix.radiolikemee.ui.fragments.settings.WdwSettingsFragment
import com.obvetix.regiocastapi.model.Element
import de.regiocast.radio90s90s.R
import i4.MessageDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import pushsettings.PushSettingsFragment
import server.TestServer
import testing.AppTest
import util.JsonUtils
import x3.Narrator
import java.time.Duration

/** The alarm and settings tabs of MainActivity, reached through the bottom navigation, against the server stand-in. */
class AlarmSettingsTest : AppTest() {
    /**
     * Tests that need a custom start, such as one without the location permission, assign this
     * before calling tab, which then leaves it alone.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, so it reads the controller on each use; touching it before the controller is
     * assigned throws UninitializedPropertyAccessException.
     */
    private val main get() = controller.get()

    /**
     * Advances the main looper's clock by 500 ms and runs everything that falls due in that
     * window, not only tasks already due. Tasks posted with a longer delay stay queued.
     */
    private fun idle() = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * The !! makes a test fail at this point when the content frame holds no fragment.
     */
    private fun current() = main.supportFragmentManager.findFragmentById(R.id.frameLayoutContent)!!

    /**
     * Runs the looper after the click, so fragment transactions the click starts are committed
     * before the test inspects the screen.
     */
    private fun click(view: View) {
        view.performClick()
        idle()
    }

    /** Taps the current screen's list row (or [list]'s). */
    private fun row(position: Int, list: RecyclerView = current().requireView().findViewById(R.id.list)) =
        click(list.findViewHolderForAdapterPosition(position)!!.itemView)

    /** Taps a bottom tab (1 alarm, 3 settings), starting the app first if needed. */
    private fun tab(index: Int) {
        // The isInitialized check keeps a controller that a test already built and avoids starting
        // a second MainActivity.
        if (!::controller.isInitialized) controller = startMain()
        // The tab is found by its child position in the navigation view, so this depends on the
        // child order in that layout.
        click(main.findViewById<ViewGroup>(R.id.bottomNavigationView).getChildAt(index))
    }

    private fun back() {
        // Calls onBackPressed directly instead of sending a key event; the idle afterwards lets
        // the back stack pop.
        main.onBackPressed()
        idle()
    }

    /**
     * Takes the most recent dialog and clicks the list item at position; the null view and id 0
     * are enough to trigger the list's item-click listener.
     */
    private fun pick(position: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, position, 0)
        idle()
    }

    private fun message(): String? {
        // Waits because the dialog may appear only after a reply arrives. dismissNow removes it
        // synchronously, so the next call cannot find this stale dialog under the same tag.
        waitFor { main.supportFragmentManager.findFragmentByTag("MessageDialog") != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("MessageDialog") as MessageDialog
        dialog.dismissNow()
        // The text comes from the fragment's arguments, which stay readable after dismissal, not
        // from the dialog's views.
        return dialog.requireArguments().getString("message")
    }

    /** Opens the alarm tab's row (0: new alarm) and waits for channels and narrators. */
    private fun openSetAlarm(position: Int): SetAlarmFragment {
        // Row 0 of the alarm list is the new-alarm entry; saved alarms start at row 1.
        tab(1)
        row(position)
        val screen = current() as SetAlarmFragment
        // The channel adapter and the narrator section appear only after their data arrives, so
        // callers can rely on both once this returns.
        waitFor { screen.recyclerViewRadioChannels.adapter != null && screen.setAlarmNarratorsLayout.visibility == View.VISIBLE }
        return screen
    }

    /**
     * Clicks a weekday view by id under the screen's root and runs the looper.
     */
    private fun SetAlarmFragment.day(id: Int) = click(requireView().findViewById(id))

    /** The time in the middle rows of the hour and minute wheels. */
    private fun SetAlarmFragment.wheels() = listOf(wheelHours, wheelMinutes).joinToString(":") {
        (it.findChildViewUnder(it.width / 2f, it.height / 2f) as TextView).text }

    @Test
    fun streamAlarmWithNarratorIsAcceptedSavedScheduledAndListed() {
        // Checks the full path: a new alarm starts at 07:00, takes Monday, the first channel and
        // the first narrator, then confirm returns to the list.
        val screen = openSetAlarm(0)
        assertEquals("07:00", screen.wheels())
        screen.day(R.id.alarm_weekday_monday)
        row(0, screen.recyclerViewRadioChannels)
        click(screen.alarmNarratorsButton)
        pick(0)
        click(screen.confirmButton)
        // Saving is asynchronous here, so the test waits for the list screen.
        waitFor { current() is AlarmFragment }

        // single() fails if no alarm, or more than one, was saved.
        val alarm = AlarmRepository.getAlarms(app).single()
        assertEquals(listOf("MONDAY", "flow-main", "n1"), listOf(alarm.weekdays.single(), alarm.channel?.flowId, alarm.narrator?.id))
        // A serverId shows the alarm went through the server. The scheduled entry shows it was
        // also registered with AlarmManager.
        assertNotNull(alarm.serverId)
        assertNotNull(shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
        val list = current().requireView().findViewById<RecyclerView>(R.id.list)
        // Row 1, because row 0 is the new-alarm entry. The text combines time, day abbreviation
        // and channel name.
        assertEquals("07:00 Mo · 90s90s Radio", (list.findViewHolderForAdapterPosition(1)!!.itemView as TextView).text)
    }

    @Test
    fun serverErrorCodeShowsItsMessageAndNothingIsSaved() {
        val screen = openSetAlarm(0)
        screen.day(R.id.alarm_weekday_monday)
        row(0, screen.recyclerViewRadioChannels)
        // Setting the narrator directly skips the picker, so confirm sends a narrator id that the
        // server rejects.
        screen.setNarrator(Narrator("n2", "Ben", null)) // a narrator the server no longer has active
        click(screen.confirmButton)

        // The server's error code is turned into this string resource.
        assertEquals(app.getString(R.string.alarm_error_unknown_narrator), message())
        // After the rejection the local repository stays empty.
        assertTrue(AlarmRepository.getAlarms(app).isEmpty())
    }

    @Test
    fun validationNamesTheLastMissingField() {
        val screen = openSetAlarm(0)
        // With nothing chosen, the narrator message is the one shown. Filling the named field each
        // time brings up the next one: narrator, then channel, then weekdays.
        click(screen.confirmButton)
        assertEquals(app.getString(R.string.error_alarm_narrator_is_empty), message())
        click(screen.alarmNarratorsButton)
        pick(0)
        click(screen.confirmButton)
        assertEquals(app.getString(R.string.error_alarm_channel_is_empty), message())
        row(0, screen.recyclerViewRadioChannels)
        click(screen.confirmButton)
        assertEquals(app.getString(R.string.error_alarm_weekdays_is_empty), message())
        screen.day(R.id.alarm_weekday_monday)
        // After switching to the tone type with a weekday set, the missing tone is reported.
        click(screen.toneAlarmTypeTV)
        click(screen.confirmButton)
        assertEquals(app.getString(R.string.error_alarm_tone_is_empty), message())
    }

    @Test
    fun streamAlarmWithoutNarratorsAndToneAlarmAreSavedAtOnce() {
        var screen = openSetAlarm(0)
        // With an empty narrator list, confirm does not ask for a narrator.
        screen.showNarrators(ArrayList()) // as the server answers without active narrators
        screen.day(R.id.alarm_weekday_monday)
        // Row 1 is the second channel, flow-techno.
        row(1, screen.recyclerViewRadioChannels)
        click(screen.confirmButton)
        // Checked without waitFor: this save returns to the list within the click's idle.
        assertTrue(current() is AlarmFragment)

        screen = openSetAlarm(0)
        click(screen.toneAlarmTypeTV)
        click(screen.selectToneButton)
        // List position 1 picks Coco_Floete.mp3.
        pick(1)
        screen.day(R.id.alarm_weekday_tuesday)
        click(screen.confirmButton)
        // The destructuring relies on the repository returning the stream alarm before the tone
        // alarm.
        val (stream, tone) = AlarmRepository.getAlarms(app)
        assertEquals(listOf(0, "flow-techno", null), listOf(stream.type, stream.channel?.flowId, stream.narrator))
        // Type 1 marks the tone alarm, and the second saved alarm gets id 2.
        assertEquals(listOf(1, "Coco_Floete.mp3", 2), listOf(tone.type, tone.tone, tone.id))
    }

    @Test
    fun offlineWithNoStartPageSavedYetTheScreenOpensWithoutChannels() {
        controller = startMain()
        waitForServer()
        // commit writes synchronously, so the key is gone before the server is stopped.
        AppPrefs.prefs(app).edit().remove("start_page").commit()
        // With the server stopped and no saved start page, nothing can supply channels.
        TestServer.stop()
        tab(1)
        row(0)
        val screen = current() as SetAlarmFragment
        // Requires an adapter with zero items, not a missing adapter: the screen still builds its
        // channel list.
        waitFor { screen.recyclerViewRadioChannels.adapter?.itemCount == 0 }
    }

    @Test
    fun editedAlarmTakesItsOptionsAndReplacesTheSavedOne() {
        // Saved straight to the repository with id 5 at 22:10, so the edit screen has known values
        // to show.
        AlarmRepository.saveAlarm(app, Alarm().apply { id = 5; type = 1; tone = "Heaven.mp3"; weekdays.add("MONDAY")
            hour = 22; minute = 10 }, null)
        // Row 1 is the saved alarm, since row 0 is the new-alarm entry.
        val screen = openSetAlarm(1)
        assertEquals("22:10", screen.wheels())
        click(screen.alarmOptionsButton)
        click(current().requireView().findViewById(R.id.alarm_option_once))
        click(current().requireView().findViewById(R.id.alarm_option_enabled))
        // Back from the options screen must return the same SetAlarmFragment instance with its
        // wheels unchanged.
        back()
        assertTrue(current() === screen)
        assertEquals("22:10", screen.wheels())
        screen.day(R.id.alarm_weekday_friday)
        click(screen.confirmButton)

        val alarm = AlarmRepository.getAlarms(app).single()
        // Id 5 together with single() shows the edit replaced the saved alarm instead of adding
        // one. Friday is added after Monday.
        assertEquals(listOf(5, "Heaven.mp3", listOf("MONDAY", "FRIDAY"), true, false, 22, 10),
            listOf(alarm.id, alarm.tone, alarm.weekdays, alarm.isOnce, alarm.isEnabled, alarm.hour, alarm.minute))
    }

    @Test
    fun dueAlarmsRingTheirStreamOrTone() {
        // TestServer.start returns the base URL; the channel streams the jingle file served under
        // it.
        val url = TestServer.start() + "/files/jingle.wav"
        val players = ArrayList<ShadowMediaPlayer>()
        // Collects every MediaPlayer shadow created, so each firing can inspect the newest one.
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        val channel = ChannelItem(JsonUtils.fromJson("""{"flow_id": "flow-main", "audio_url": "$url"}""", Element::class.java)!!, app)
        // All seven weekdays, so an alarm is scheduled whatever day the test runs.
        val alarm = Alarm().apply { id = 1; this.channel = channel; weekdays.addAll(listOf("MONDAY", "TUESDAY", "WEDNESDAY",
            "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY")) }
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Type 0 is the stream alarm and type 1 the tone alarm. The same object, id 1, is saved
        // again with only the type changed.
        for (type in 0..1) {
            AlarmRepository.saveAlarm(app, alarm.apply { this.type = type; tone = "Coco_Floete.mp3" }, null)
            // The channel's audio_url is stored as the service URL for both types.
            assertEquals(url, AlarmDataStore(app).serviceUrl)
            alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
            idle()
            // The last player is the one created by this firing.
            val player = players.last()
            // A stream alarm plays the URL; a tone alarm plays the raw resource of the chosen
            // AlarmSound.
            if (type == 0) assertEquals(DataSource.toDataSource(url), player.dataSource)
            else assertEquals(AlarmSound.__COCO__FLOETE.resId, player.sourceResId)
            assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        }
    }

    @Test
    fun settingsOpenEachEntryAndThePushSwitchPersistsAndLeadsThePrivacyHint() {
        // With personal data turned off, the privacy screen starts with its notifications hint
        // visible.
        FeedbackTracker.setPersonalDataEnabled(app, false)
        tab(3)
        // Listed in the order the settings rows appear, so the index is also the row position.
        val screens = listOf(ProfileFragment::class, PrivacySettingsFragment::class, PushSettingsFragment::class,
            WdwSettingsFragment::class, FeedbackFragment::class)
        for ((entry, screen) in screens.withIndex()) {
            row(entry)
            assertEquals(screen, current()::class)
            back()
            assertTrue(current() is SettingsFragment)
        }
        // Opens the privacy entry, row 1, and leaves it open, which is why back follows each call.
        fun privacyHint() = row(1).let { current().requireView().findViewById<View>(R.id.textViewNotificationsInfo).visibility }
        assertEquals(View.VISIBLE, privacyHint())
        back()
        row(2)
        click(current().requireView().findViewById(R.id.push_toggle))
        // The default of true means a missing key would fail the assertion, so the switch must
        // have written false.
        assertFalse(AppPrefs.prefs(app).getBoolean(PushSettingsFragment.KEY_PUSH_ENABLED, true))
        back()
        row(2)
        // Reopening the push screen shows the stored value, not a default.
        assertFalse(current().requireView().findViewById<SwitchCompat>(R.id.push_toggle).isChecked)
        back()
        // With push turned off, the privacy hint becomes INVISIBLE.
        assertEquals(View.INVISIBLE, privacyHint())
    }

    @Test
    fun wdwSwitchWorksOnlyWithFineLocation() {
        // Started without the location permission, so the WDW switch starts disabled.
        controller = startMain(onboard(grantLocation = false))
        tab(3)
        row(3)
        val view = current().requireView()
        val toggle = view.findViewById<SwitchCompat>(R.id.wdwToggleButton)
        val hint = view.findViewById<TextView>(R.id.wdwPermissionInfo)
        assertFalse(toggle.isEnabled)
        (hint.text as Spanned).getSpans(0, hint.text.length, ClickableSpan::class.java)[0].onClick(hint)
        // The clickable span in the hint opens this app's system details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).nextStartedActivity.action)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Pause and resume make the screen check the permission again, so the hint hides and the
        // switch works.
        controller.pause().resume()
        assertEquals(View.GONE, hint.visibility)
        click(toggle)
        val wdw = WdwLocationService::class.java.name
        // generateSequence drains the started-service queue until null, because other services may
        // have started before this one.
        assertTrue(wdw in generateSequence { shadowOf(app).nextStartedService?.component?.className })
        assertTrue(AppPreferences.getInstance(app).isWdwEnabled)
        click(toggle)
        // Switching off stops the location service and clears the preference.
        assertTrue(wdw in generateSequence { shadowOf(app).nextStoppedService?.component?.className })
        assertFalse(AppPreferences.getInstance(app).isWdwEnabled)
    }

    @Test
    fun feedbackIsSentWithTheSelectedIssue() {
        tab(3)
        row(4)
        // The issue field opens IssueSelectFragment, and a row choice returns to the form.
        click(current().requireView().findViewById(R.id.feedback_issue))
        assertTrue(current() is IssueSelectFragment)
        row(1) // handed over by MainActivity.onIssueSelected
        val form = current().requireView()
        // List position 1 is the issue shown as "Wecker".
        assertEquals("Wecker", form.findViewById<TextView>(R.id.feedback_issue).text)
        form.findViewById<EditText>(R.id.feedback_message).setText("Wecker klingelt nicht")
        click(form.findViewById(R.id.feedback_send))

        assertEquals("Thank you for your feedback", message())
        // The last feedback TestServer received carries the chosen issue and the typed message.
        val sent = TestServer.feedback().last()
        assertEquals(listOf("Wecker", "Wecker klingelt nicht"), listOf(sent["issue"].asString, sent["message"].asString))
    }
}
