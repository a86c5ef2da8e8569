/*
 * Robolectric tests start MainActivity from intents, broadcasts and singletons, then read which
 * fragment fills frameLayoutContent and which bottom tab is selected. Helpers advance the main
 * looper by a given time, switch the reported network on and off, and build CommandNew objects
 * from links. Tests that need a logged-in user chain register, email verification and login
 * through ConsentStore, then return a result to the pending login request. Singletons such as
 * ChatClient and DeepLinkStore keep their state from one test to the next, so some tests read a
 * baseline first or clear observers. Dialogs are read from ShadowAlertDialog or by fragment tag
 * and answered by clicking their buttons.
 */
package com.obvetix.radiolikemee

import account.ConsentStore
import alerts.AlertReceiverHelper
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.home.HomeFragment
import auth.LoginCallback
import banner.BannerReceiverRegistry
import c5.CheckResult
import c5.ErrorInfo
import chat.ChatClient
import com.obvetix.radiolikemee.ads.BannerInfo
import com.obvetix.radiolikemee.model.CommandNew
import com.obvetix.radiolikemee.model.MenuItem
import com.obvetix.radiolikemee.ui.NewsLetterActivity
import com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist.AlarmFragment
import com.obvetix.radiolikemee.ui.fragments.messenger.MessengerFragment
import com.obvetix.radiolikemee.ui.fragments.settings.ProfileFragment
import com.obvetix.radiolikemee.ui.fragments.settings.SettingsFragment
import com.obvetix.radiolikemee.ui.registration.RegisterActivity
import de.regiocast.radio90s90s.R
import deeplink.DeepLinkStore
import login.LoginResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import podcasts.PodcastsFragment
import podcastseries.PodcastSeriesFragment
import pushsettings.PushSettingsFragment
import server.TestServer
import testing.AppTest
import java.time.Duration

/** MainActivity from its intent: commands, tabs, banner, messenger, alerts, back and the newsletter. */
class MainActivityTest : AppTest() {
    /** The server's config gives the general message; the messenger screen shows it as the conversation's copy. */
    private val GENERAL_MESSAGE = "Hi! What can we do for you?"

    /**
     * Converts seconds to milliseconds with truncation: 2.9 gives 2900 ms, and the default of 0
     * runs only the tasks that are already due.
     */
    private fun idle(seconds: Double = 0.0) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis((seconds * 1000).toLong()))

    private fun shown(main: MainActivity): Fragment? = main.supportFragmentManager.findFragmentById(R.id.frameLayoutContent)

    /**
     * Uses the menu id as the child index, so MenuItem constants such as ALARM and MESSENGER must
     * match the order of the TextView children.
     */
    private fun tab(main: MainActivity, id: Int) = main.bottomNavigationView.getChildAt(id) as TextView

    /**
     * Returns null when none of the four tabs is selected.
     */
    private fun selectedTab(main: MainActivity) = (0 until 4).firstOrNull { tab(main, it).isSelected }

    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id)!!.text.toString()

    /**
     * network is captured once, so online(true) restores the original network info, while
     * online(false) reports no active network.
     */
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
    private val network = connectivity.activeNetworkInfo

    private fun online(online: Boolean) = shadowOf(connectivity).setActiveNetworkInfo(if (online) network else null)

    /**
     * Every command gets the title "Open?" and the message "Opens it"; the confirmation test
     * checks the message in the dialog.
     */
    private fun command(link: String, confirm: Boolean = false) = CommandNew.fromUri(Uri.parse(link), "Open?", "Opens it", confirm)

    /** Registers, confirms and logs in on the server stand-in, as the login flow would. */
    private fun logIn() {
        val store = ConsentStore.getInstance(app)
        var done = false
        val next = { step: () -> Unit -> object : ConsentStore.Callback<CheckResult> {
            override fun onResult(data: CheckResult?, error: ErrorInfo?) = step()
        } }
        store.register("main@example.org", "secret12", null, false, next {
            store.verifyEmail("main@example.org", TestServer.codeFor("main@example.org")!!, next {
                store.login("main@example.org", "secret12", false, object : LoginCallback<LoginResponse> {
                    override fun onSuccess(result: LoginResponse) { done = true }
                    override fun onError(error: ErrorInfo) = throw AssertionError(error.message)
                })
            })
        })
        waitFor { done }
    }

    @Test
    fun eachCommandOpensItsScreenByExtraOrLink() {
        // onboard returns the intent for MainActivity, and each case below copies it.
        val start = onboard()
        // A null tab pins no tab, because the expected value is then the tab currently selected.
        // arg is the expected series_id or command target.
        class Case(val path: String, val screen: Class<*>, val tab: Int?, val arg: String? = null)
        val home = HomeFragment::class.java
        val cases = listOf(Case("home", home, 0), Case("podcast", PodcastsFragment::class.java, 0),
            Case("podcast_serie/7", PodcastSeriesFragment::class.java, 0, "7"), Case("alarm", AlarmFragment::class.java, 1),
            Case("alarm_overview", AlarmFragment::class.java, 1), Case("profile", ProfileFragment::class.java, 3),
            Case("notif_settings", PushSettingsFragment::class.java, 3), Case("messenger", home, 0),
            Case("podcast_episode/e1", home, null, "e1"), Case("audio/a1", home, null, "a1"), Case("web/w1", home, null, "w1"),
            Case("stream/s1?target=flow-1", home, null, "flow-1"))
        // Even cases pass the link as data and odd ones as the command_new extra, so both routes
        // are covered: home (i=0) goes by link and podcast (i=1) by extra.
        cases.forEachIndexed { i, case ->
            val link = "radio90s90s://command/${case.path}"
            val main = startMain(if (i % 2 == 0) Intent(start).setData(Uri.parse(link))
                else Intent(start).putExtra("command_new", command(link))).get()
            idle()
            val args = shown(main)?.arguments
            // The path is the failure message, so a mismatch names the case. Class, tab and
            // argument are compared together as one list.
            assertEquals(case.path, listOf(case.screen, case.tab ?: selectedTab(main), case.arg), listOf(shown(main)?.javaClass,
                selectedTab(main), args?.getString("series_id") ?: args?.getParcelable<CommandNew>("ARG_COMMAND")?.target))
        }
        // The messenger case is run while logged out, so it starts the login screen with MESSENGER
        // as the selected menu item.
        val login = shadowOf(app).nextStartedActivity
        assertEquals(MenuItem.MESSENGER, login.getParcelableExtra<MenuItem>("selected_menu_item")!!.id)
        // The extra wins over the link; a link that is no command opens nothing
        val both = startMain(Intent(start).setData(Uri.parse("radio90s90s://command/alarm")).putExtra("command_new", command("radio90s90s://command/podcast"))).get()
        assertEquals(PodcastsFragment::class.java, shown(both)?.javaClass)
        // These three links have an unknown command, another scheme, and no command part.
        for (link in listOf("radio90s90s://command/nonsense/1", "https://example.org/command/home", "radio90s90s://command"))
            assertNull(link, shown(startMain(Intent(start).setData(Uri.parse(link))).get()))
    }

    @Test
    fun commandBroadcastRunsAtOnceOrAfterConfirmationAndReportsItProcessed() {
        val main = startMain().get()
        val processed = mutableListOf<Boolean>()
        for ((link, confirm) in listOf("radio90s90s://command/alarm_overview" to false, "radio90s90s://command/notif_settings" to true)) {
            // An ordered broadcast with a final receiver collects the command_processed result
            // extra. Both values are true, so the command that needs confirmation is also reported
            // as processed before the dialog is answered.
            app.sendOrderedBroadcast(Intent("action_command").setPackage(app.packageName).putExtra("command_new", command(link, confirm)),
                null, object : BroadcastReceiver() {
                    override fun onReceive(c: Context, i: Intent) { processed += getResultExtras(true).getBoolean("command_processed") }
                }, null, Activity.RESULT_OK, null, null)
            idle()
        }
        assertEquals(listOf(true, true), processed)
        assertEquals(AlarmFragment::class.java, shown(main)?.javaClass)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Opens it", shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(PushSettingsFragment::class.java, shown(main)?.javaClass)
    }

    @Test
    fun pendingDeepLinkRunsOnce() {
        // MainActivities of earlier tests are never destroyed: they would take the link first
        val links = DeepLinkStore.getInstance().linkChanges
        // Reads the private mObservers map of LiveData by reflection and removes every observer.
        // This depends on that internal field name in androidx.
        @Suppress("UNCHECKED_CAST")
        (LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(links) as Iterable<Map.Entry<Observer<in String>, *>>)
            .map { it.key }.forEach(links::removeObserver)
        val start = onboard()
        val main = startMain(start).get()
        // Setting the link notifies the observer of the live MainActivity, which opens the alarm
        // screen.
        DeepLinkStore.getInstance().setPendingLink("radio90s90s://command/alarm")
        idle()
        assertEquals(AlarmFragment::class.java, shown(main)?.javaClass)
        // A new MainActivity is told the last link again but finds nothing pending
        assertEquals(HomeFragment::class.java, shown(startMain(start).get())?.javaClass)
    }

    @Test
    fun tabsOpenTheirScreensAndTheMessengerTabOpensAfterLogin() {
        val main = startMain().get()
        // The order 1, 3, 0 ends on the home tab, so the messenger step below starts from home.
        for ((id, screen) in listOf(1 to AlarmFragment::class.java, 3 to SettingsFragment::class.java, 0 to HomeFragment::class.java)) {
            tab(main, id).performClick()
            idle()
            assertEquals(screen, shown(main)?.javaClass)
            assertEquals(id, selectedTab(main))
        }
        tab(main, MenuItem.MESSENGER).performClick()
        val login = shadowOf(main).nextStartedActivityForResult
        // Login is started for a result with request code 1001.
        assertEquals(listOf(RegisterActivity::class.java.name, 1001), listOf(login.intent.component!!.className, login.requestCode))
        assertEquals(MenuItem.MESSENGER, login.intent.getParcelableExtra<MenuItem>("selected_menu_item")!!.id)
        // The tab selection stays on home until login returns.
        assertEquals(0, selectedTab(main))
        logIn()
        // The result carries a copy of the request intent, so the activity reads the selected menu
        // item back from it.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, Intent(login.intent))
        idle()
        assertEquals(MessengerFragment::class.java, shown(main)?.javaClass)
        assertEquals(MenuItem.MESSENGER, selectedTab(main))
        // The messenger shows the general message as its copy and sets the action bar title.
        assertEquals(listOf(GENERAL_MESSAGE, "Messenger"), listOf(text(main, R.id.messengerCopy), main.actionBarTitle.text.toString()))
    }

    @Test
    fun offlineTabShowsTheNoInternetDialogWhoseRetryOpensTheTab() {
        val main = startMain().get()
        online(false)
        tab(main, MenuItem.ALARM).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Going offline before the click makes the tab show the no-internet dialog instead of
        // switching screens.
        assertEquals(app.getString(R.string.popup_no_internet_message), shadowOf(dialog).message)
        assertEquals(HomeFragment::class.java, shown(main)?.javaClass)
        online(true)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(AlarmFragment::class.java, shown(main)?.javaClass)
        assertEquals(MenuItem.ALARM, selectedTab(main))
    }

    @Test
    fun bannerShowsCloseViewsOnlyForIrisHidesAfterItsDurationAndOpensItsLink() {
        val main = startMain().get()
        // TestServer.start() returns the base URL that the banner image is loaded from.
        val image = TestServer.start() + "/files/image.png"
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/ad"))
        // Registers an activity for the view intent so that the banner click has something to
        // start.
        shadowOf(app.packageManager).addResolveInfoForIntent(link,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        fun visible(view: View) = view.visibility == View.VISIBLE
        // A duration of 3 hides the banner after three seconds: it is still visible at 2.9 s and
        // gone at 3.0 s.
        BannerReceiverRegistry.send(app, BannerInfo("banner_type_iris", image, "https://example.org/ad", 3L))
        idle()
        assertEquals(listOf(true, true, true), listOf(main.adBanner, main.closeAD, main.closeAd2).map(::visible))
        main.adBannerImage.performClick()
        assertEquals(link.data, shadowOf(main).nextStartedActivity.data)
        idle(2.9)
        assertTrue(visible(main.adBanner))
        idle(0.1)
        assertFalse(visible(main.adBanner))
        // A banner type other than iris with a null duration is hidden after six seconds, at 5.9 +
        // 0.1, and shows no close views.
        BannerReceiverRegistry.send(app, BannerInfo("other", image, null, null))
        // Runs the tasks that are due now, so the banner is shown before its timer is measured.
        idle()
        idle(5.9)
        assertEquals(listOf(true, false, false), listOf(main.adBanner, main.closeAD, main.closeAd2).map(::visible))
        idle(0.1)
        assertFalse(visible(main.adBanner))
        BannerReceiverRegistry.send(app, BannerInfo("banner_type_iris", image, null, null))
        idle()
        // Clicking the second close view hides an iris banner at once, without waiting for a
        // timer.
        main.closeAd2.performClick()
        assertFalse(visible(main.adBanner))
    }

    @Test
    fun messengerBadgeCountsUnreadAndLoggedOutOpeningAsksForLoginThenOpens() {
        val start = onboard()
        val main = startMain(start).get()
        // ChatClient keeps its count between tests, so the expected badge is the current count
        // plus the one message received below.
        val unread = ChatClient.getUnreadCount() + 1
        ChatClient.receiveMessage(app, "hello")
        idle()
        // The extra second gives the badge time to update before the text is read.
        idle(1.0)
        assertEquals("Messenger ($unread)", tab(main, MenuItem.MESSENGER).text.toString())
        main.onOpenMessenger("e1", "Topic", "Copy", "bot", "a1", "key", "value", "Element")
        val login = shadowOf(main).nextStartedActivityForResult
        val keys = listOf("element_id", "topic", "copy", "agent_type", "agent_id", "chat_key", "chat_key_value", "element_name")
        // The eight arguments are passed on as messenger_ extras in the same order, so the
        // messenger can be opened after login.
        assertEquals(listOf("e1", "Topic", "Copy", "bot", "a1", "key", "value", "Element"), keys.map { login.intent.getStringExtra("messenger_$it") })
        assertEquals(1001, login.requestCode)
        logIn()
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, Intent(login.intent))
        idle()
        assertEquals(listOf("Topic", "Copy"), listOf(text(main, R.id.messengerTopic), text(main, R.id.messengerCopy)))
        idle(1.0)
        // After the messenger is opened, the badge drops its count.
        assertEquals("Messenger", tab(main, MenuItem.MESSENGER).text.toString())
        // A start from a chat notification opens the general message
        val chat = startMain(Intent(start).putExtra(ChatClient.EXTRA_FROM_CHAT, true)).get()
        assertEquals(GENERAL_MESSAGE, text(chat, R.id.messengerCopy))
    }

    @Test
    fun wrongWayAlertShowsItsDialogAlsoWhenItCameInTheBackground() {
        val controller = startMain()
        val main = controller.get()
        fun message(): String {
            // Finds the dialog by tag, reads its message and dismisses it, so the next call finds
            // only the next alert.
            val dialog = (main.supportFragmentManager.findFragmentByTag("WWD_ALERT_DIALOG") as DialogFragment)
            return dialog.dialog!!.findViewById<TextView>(android.R.id.message)!!.text.toString().also { dialog.dismissNow() }
        }
        AlertReceiverHelper.send(app, AlertReceiverHelper.ALERT_WRONG_WAY_SELF)
        idle()
        assertEquals(app.getString(R.string.wdw_alert_self), message())
        // The activity is stopped when the second alert arrives, and its dialog must appear once
        // the activity is started and resumed again.
        controller.pause().stop()
        AlertReceiverHelper.send(app, AlertReceiverHelper.ALERT_WRONG_WAY_DRIVER_AHEAD)
        idle()
        controller.start().resume()
        assertEquals(app.getString(R.string.wdw_alert_ahead), message())
    }

    @Test
    fun backOnHomeLeavesTheAppAndOfflineAsksFirst() {
        val main = startMain().get()
        main.pushFragment(PodcastsFragment.newInstance(), null, null)
        idle()
        online(false)
        // While offline, back shows a dialog and keeps the podcasts screen.
        main.onBackPressed()
        assertTrue(shown(main) is PodcastsFragment)
        online(true)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(!main.isFinishing && shown(main) is HomeFragment)
        // A second back on home finishes the activity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun newsletterFlagOpensTheNewsletterOnce() {
        onboard()
        // newIntent(app, true) sets the newsletter flag.
        val main = startMain(MainActivity.newIntent(app, true)).get()
        assertEquals(NewsLetterActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // nextStartedActivity removes each intent it returns, so null here means the newsletter
        // was started only once.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
