/*
 * Drives MainActivity's home tab against the test server with Robolectric and checks what the rows
 * open, play and save. home launches the activity with the onboarding intent and waits until rows
 * are laid out. row finds an item row by its shown title, and menu opens that row's popup and
 * fires one action. logIn goes through ConsentStore directly, registering and verifying the
 * account on its first call. logInThere answers the RegisterActivity request that the app started.
 * Every activity controller is kept so that closeMain can destroy it after the test.
 */
package app.home

import account.ConsentStore
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import auth.LoginCallback
import c5.CheckResult
import c5.ErrorInfo
import c5.FavoriteResponse
import c5.ProfileUpdateRequest
import com.google.gson.JsonParser
import com.obvetix.radiolikemee.MainActivity
import com.obvetix.radiolikemee.model.CommandNew
import com.obvetix.radiolikemee.ui.fragments.WebViewFragment
import com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist.AlarmFragment
import com.obvetix.radiolikemee.ui.fragments.login.PreLoginFragment
import com.obvetix.radiolikemee.ui.fragments.messenger.MessengerFragment
import com.obvetix.radiolikemee.ui.registration.RegisterActivity
import common.BaseViewModel
import contribute.ContributeFragment
import de.regiocast.radio90s90s.R
import i4.MessageDialog
import injection.InjectorUtils
import login.LoginResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.util.DataSource
import podcasts.PodcastsFragment
import podcastseries.PodcastSeriesFragment
import server.TestServer
import teaser.TeaserFragment
import testing.AppTest
import java.io.File
import java.time.Duration

/** The home screen's jobs, from MainActivity's home tab (tall enough to lay out every row). */
@Config(qualifiers = "w360dp-h2000dp")
class HomeScreenTest : AppTest() {
    /**
     * The server is started during field initialisation, so each test instance has a running
     * server and its base URL before any test body runs.
     */
    private val base = TestServer.start()
    private lateinit var main: MainActivity
    /**
     * Holds every launched controller, including those from repeated launches in a loop, so
     * closeMain can end them all.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()
    /**
     * Set by the first logIn call. From then on logIn skips registration and only logs in.
     */
    private var registered = false

    private fun launch(intent: Intent) {
        // main always refers to the activity launched last.
        main = startMain(intent).also { started += it }.get()
    }

    private fun home() {
        launch(onboard())
        // The start page loads asynchronously, so an empty title list means the sections are not
        // shown yet.
        waitFor { titles().isNotEmpty() }
    }

    /** Ends the activities, so app-wide stores (deep links, media) keep none of their observers for later tests. */
    @After
    fun closeMain() = started.forEach { it.pause().stop().destroy() }

    private fun list() = main.findViewById<RecyclerView>(R.id.recycler_view_home)

    /**
     * Returns only the children currently attached to the RecyclerView, or an empty list when the
     * list is not found.
     */
    private fun rows() = list()?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.orEmpty()

    /** The rows' texts, section headers and item titles, as shown. */
    private fun titles() = rows().map { ((it.findViewById<TextView?>(R.id.channel_title) ?: it) as TextView).text.toString() }

    private fun row(title: String): View {
        waitFor { titles().contains(title) }
        // Only rows with a channel_title view match, so section headers, which are plain
        // TextViews, are never returned.
        return rows().first { it.findViewById<TextView?>(R.id.channel_title)?.text == title }
    }

    private fun menu(title: String, action: Int) {
        row(title).findViewById<View>(R.id.channel_menu).performClick()
        // Robolectric's latest popup is used, so the menu button click just above has to be what
        // opened it.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(action, 0)
    }

    private fun shown(tag: String): Fragment {
        var fragment: Fragment? = null
        // The lookup by tag is repeated on each round because the transaction may still be
        // pending. The wait ends only when the fragment is resumed and has a view that callers can
        // inspect.
        waitFor { fragment = main.supportFragmentManager.findFragmentByTag(tag); fragment?.isResumed == true && fragment?.view != null }
        return fragment!!
    }

    /**
     * The last fragment in the manager's list, treated as the screen on top.
     */
    private fun top() = main.supportFragmentManager.fragments.last()

    /** Opens the player and comes back: home's view is made anew. */
    private fun visitThePlayer() {
        row("90s90s Radio").performClick()
        shown("PlayerFragment")
        main.supportFragmentManager.popBackStack()
        // Waiting for a known row confirms that home's list was rebuilt after the pop.
        row("Jingle")
    }

    /** The URL that plays, null when nothing plays. */
    private fun playing() = ViewModelProvider(main, InjectorUtils.provideBaseViewModelFactory(main))[BaseViewModel::class.java]
        .takeIf { it.isAudioPlaying() }?.getAudioUrl()

    /**
     * The message text of the latest dialog, or null when that dialog is not an AlertDialog or has
     * no message view.
     */
    private fun message(): String? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun logIn() {
        val store = ConsentStore.getInstance(app)
        var done = false
        // next builds a callback that ignores its result and error and just runs the given step,
        // which chains register, verify and login.
        val next = { step: () -> Unit -> object : ConsentStore.Callback<CheckResult> {
            override fun onResult(data: CheckResult?, error: ErrorInfo?) = step()
        } }
        // Any login error fails the test with the server's message.
        val login = { store.login("fan@example.org", "secret12", false, object : LoginCallback<LoginResponse> {
            override fun onSuccess(result: LoginResponse) { done = true }
            override fun onError(error: ErrorInfo) = throw AssertionError(error.message)
        }) }
        // On the first call the chain is: register, verify the email with the code TestServer
        // hands out for it, then log in. Later calls log in at once.
        if (registered) login() else store.register("fan@example.org", "secret12", null, false, next {
            store.verifyEmail("fan@example.org", TestServer.codeFor("fan@example.org")!!, next { login() })
        })
        // Set before the chain finishes. waitFor below still waits for the login itself.
        registered = true
        waitFor { done }
    }

    /** The screen started last for a result; the user logs in there and it answers as RegisterActivity does: RESULT_OK with its own intent. */
    private fun logInThere(): Intent {
        var started: Intent? = null
        // Waits until the app has started RegisterActivity for a result and keeps that intent.
        waitFor { started = shadowOf(main).nextStartedActivityForResult?.intent; started?.component?.className == RegisterActivity::class.java.name }
        // The login must finish before the result is delivered, so the app finds a logged-in user
        // when it handles RESULT_OK.
        logIn()
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, Intent(started))
        // Returned so tests can check the extras the app put into the login request.
        return started!!
    }

    private fun serverFavorites(): List<String>? {
        var favorites: List<String>? = null
        // A profile update with every field null is sent only to read the current server
        // favourites from its answer.
        ConsentStore.getInstance(app).updateProfile(app, ProfileUpdateRequest(null, null, null, null, null, null, null, null, null, null),
            object : ConsentStore.Callback<FavoriteResponse> {
                override fun onResult(data: FavoriteResponse?, error: ErrorInfo?) { favorites = data?.favorites }
            })
        // favorites stays null when the call fails, so an error keeps this wait going until it
        // gives up.
        waitFor { favorites != null }
        return favorites
    }

    /**
     * Covers three sources of the same titles: the server's first load, a manual refresh while the
     * server is down, and the timed reload.
     */
    @Test
    fun homeShowsTheServersStartPageAndReloadsItOnRefreshAndEveryFifteenMinutesFromTheSavedOneWhileTheServerIsDown() {
        home()
        // The expected order comes from the stub file under stubs/server/data: each section's
        // title, followed by the titles of its elements.
        val startPage = JsonParser.parseString(File("stubs/server/data/startpage.json").readText()).asJsonObject
        val expected = startPage["data"].asJsonArray.map { it.asJsonObject }
            .flatMap { listOf(it["title"].asString) + it["elements"].asJsonArray.map { e -> e.asJsonObject["title"].asString } }
        assertEquals(expected, titles())

        // With the server down, a refresh must still build a new adapter that shows the same
        // titles from the saved start page.
        TestServer.stop()
        val shown = list().adapter
        menu("Jingle", R.string.menu_refresh)
        waitFor { list().adapter !== shown }
        assertEquals(expected, titles())
        val refreshed = list().adapter
        // After fourteen minutes the adapter is still the same one. One more minute crosses the
        // fifteen-minute mark, and the reload replaces it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(14))
        assertSame(refreshed, list().adapter)
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1))
        waitFor { list().adapter !== refreshed }
        assertEquals(expected, titles())
    }

    @Test
    fun tappingAnItemOpensWhatItsTypeSays() {
        home()
        // Each entry holds a row title, the tag or class name of the fragment that should open,
        // and a check run on that fragment.
        val screens = listOf<Triple<String, String, (Fragment) -> Unit>>(
            Triple("90s90s Radio", "PlayerFragment") { waitFor { playing() == "$base/stream/flow-main" } },
            Triple("90s Stories", PodcastSeriesFragment::class.java.name) { waitFor { (it.view as ListView).adapter?.count == 2 } },
            Triple("All podcasts", PodcastsFragment::class.java.name) { waitFor { (it.view as ListView).adapter?.getItem(0) == "90s Stories" } },
            Triple("About us", WebViewFragment.TAG) { assertEquals("$base/pages/about", shadowOf(it.view as WebView).lastLoadedUrl) },
            Triple("Sleep aid", "SleepTimerFragment") {},
            Triple("Weather warnings", "WwdSettingsFragment") {},
            Triple("My alarms", AlarmFragment::class.java.name) { main.onBackPressed() })
        for ((title, tag, check) in screens) {
            row(title).performClick()
            // shown waits until the fragment is resumed with a view. The check then runs, and the
            // pop returns to home for the next row.
            check(shown(tag))
            main.supportFragmentManager.popBackStack()
        }

        // a browser link opens in the browser
        val page = Intent(Intent.ACTION_VIEW, Uri.parse("$base/pages/about"))
        // Registers a fake browser activity so the VIEW intent for the page resolves.
        shadowOf(app.packageManager).addResolveInfoForIntent(page, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        row("Our website").performClick()
        // Only the data of the started intent is compared: the link must leave the app carrying
        // the page's URL.
        assertEquals(page.data, shadowOf(main).nextStartedActivity.data)

        // an audio item plays in place, showing its progress, and the mini player names it; another takes its place; a second tap stops it
        fun state(title: String) = row(title).findViewById<TextView>(R.id.channel_state).takeIf { it.isShown }?.text?.toString()
        // Playing in place means the row's state must show progress against a length of 1:00, and
        // the sticky title must name the item.
        row("Jingle").performClick()
        waitFor { playing() == "$base/files/jingle.wav" && state("Jingle")?.contains("/ 1:00") == true }
        assertEquals("Jingle", main.findViewById<TextView>(R.id.sticky_title).text)
        // Starting a second item must clear the state of the first row.
        row("Jingle (short)").performClick()
        waitFor { playing() == "$base/files/jingle.wav?cut=short" && state("Jingle (short)")?.contains("/ 1:00") == true }
        assertEquals(null, state("Jingle"))
        // A second tap on the playing item stops playback and hides the row's state.
        row("Jingle (short)").performClick()
        waitFor { playing() == null && state("Jingle (short)") == null }
    }

    /**
     * Covers three ways into a participation item: one needing no profile data, one needing it
     * while logged out, and one while logged in.
     */
    @Test
    fun participationOpensTheCampaignTheTeaserOrPreLoginFirst() {
        home()
        // no profile data needed: the campaign at once
        row("Join the show").performClick()
        waitFor { top() is ContributeFragment }
        main.supportFragmentManager.popBackStack()
        // profile data needed while logged out: pre-login with the teaser's texts, then MainActivity opens the teaser or the campaign
        for ((title, screen) in listOf("Win tickets" to TeaserFragment::class.java, "Send a greeting" to ContributeFragment::class.java)) {
            // While logged out, each item first starts RegisterActivity. The request's extras
            // decide whether the teaser or the campaign follows the login.
            row(title).performClick()
            val login = logInThere()
            if (screen == TeaserFragment::class.java) {
                // The pre-login request carries the teaser's title, text and image, plus the flag
                // that opens the teaser after the login.
                assertEquals(listOf("PRELOGIN", 2, "Win tickets", "Tell us your 90s hit and win two tickets.", "$base/files/image.png", true),
                    listOf("registrationAction", "prelogin_mode", "title", "description", "imageId", "open_teaser").map { login.extras!!.get(it) })
            } else assertTrue(login.getBooleanExtra("open_mitmachen", false))
            waitFor { screen.isInstance(top()) }
            main.supportFragmentManager.popBackStack()
            // Logs out so the next item again starts from a logged-out user.
            ConsentStore.logout(main)
        }
        // logged in: the teaser, once
        logIn()
        // When already logged in, the item opens the teaser directly, with no login request.
        row("Win tickets").performClick()
        waitFor { top() is TeaserFragment }
        main.supportFragmentManager.popBackStack()
        visitThePlayer()
        // After a player visit rebuilds home's view, home must still be on top, so the teaser must
        // not open again.
        assertTrue(top() is HomeFragment)
    }

    @Test
    fun aLoginOnlyItemOpensAfterPreLoginOrLogin() {
        home()
        try {
            for ((title, preLoginLoaded, screen) in listOf(Triple("90s90s Techno", true, "PlayerFragment"),
                    Triple("Studio chat", false, MessengerFragment::class.java.name))) {
                // contentLoaded is global. It decides whether the login request uses pre-login or
                // the plain login, and the finally block restores it to true for other tests.
                PreLoginFragment.contentLoaded = preLoginLoaded
                row(title).performClick()
                val login = logInThere()
                assertEquals(if (preLoginLoaded) "PRELOGIN" else "LOGIN", login.getStringExtra("registrationAction"))
                shown(screen)
                main.supportFragmentManager.popBackStack()
                ConsentStore.logout(main)
            }
        } finally {
            PreLoginFragment.contentLoaded = true
        }
        // The techno stream opened by the first item must still be playing after the messenger
        // item.
        assertEquals("$base/stream/flow-techno", playing())
    }

    @Test
    fun aFavouriteFromTheMenuIsSavedOnTheServerAfterLoginIfNeededAndStandsFirstInForYou() {
        home()
        // Visiting the player first means the menu is used on a home view that has been rebuilt.
        visitThePlayer()
        menu("90s Stories", R.string.menu_favorite)
        // While logged out, a favourite first asks for the plain login.
        assertEquals("LOGIN", logInThere().getStringExtra("registrationAction"))
        // The podcast series is saved after the login. The station, favourited next, is saved at
        // once because the user is now logged in.
        waitFor { message() == app.getString(R.string.podcasts_series_favorited) }
        menu("90s90s Techno", R.string.menu_favorite)
        waitFor { message() == app.getString(R.string.channel_favorited) }
        // The server keeps both favourites in the order they were saved: the podcast id, then the
        // stream id.
        assertEquals(listOf("pod-1", "st-techno"), serverFavorites())
        // A "For you" section must lead home, listing the newer favourite first.
        waitFor { titles().take(4) == listOf("For you", "90s90s Techno", "90s Stories", "90s90s Radio") }
        visitThePlayer()
        // Exactly two message dialogs, one per favourite, may exist after the rebuild, so the
        // rebuild must not add another.
        assertEquals(2, main.supportFragmentManager.fragments.count { it is MessageDialog })
        // a save the server can't take is undone
        TestServer.stop()
        menu("90s90s Radio", R.string.menu_favorite)
        // With the server down, the local favourite flag for the station is expected to fall back
        // to false.
        waitFor { !AppPreferences.getInstance(app).isFavorite("st-main") }
    }

    @Test
    fun thePlayersFavouriteIsSavedThroughFavoriteManagerAfterLoginIfNeeded() {
        home()
        row("90s90s Radio").performClick()
        val button = shown("PlayerFragment").requireView().findViewById<TextView>(R.id.player_favorite)
        button.performClick()
        // The first click needs a login. The save then completes without a second click.
        logInThere()
        // Both the server's list and the button label must change before the wait ends.
        waitFor { serverFavorites() == listOf("st-main") && button.text == app.getString(R.string.player_favorite_remove) }
        button.performClick()
        waitFor { serverFavorites() == emptyList<String>() && button.text == app.getString(R.string.player_favorite_add) }
        // a save the server can't take is undone, and the button shows it
        TestServer.stop()
        button.performClick()
        // The label must return to "add" once the failed save is undone.
        waitFor { button.text == app.getString(R.string.player_favorite_add) }
    }

    @Test
    fun theMenuOpensTheSleepTimerAndTheAlarmForTheItem() {
        home()
        // Robolectric's media player is told the jingle lasts 3600000 ms, one hour, so it is still
        // playing when the timer ends.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("$base/files/jingle.wav"), ShadowMediaPlayer.MediaInfo(3600000, 0))
        row("Jingle").performClick()
        // The info action on a row opens the sleep timer for that row, while the jingle is
        // playing.
        menu("90s90s Radio", R.string.menu_info)
        val sleep = shown("SleepTimerFragment").requireView()
        assertEquals("90s90s Radio", sleep.findViewById<TextView>(R.id.sleep_item).text)
        waitFor { playing() != null }
        (sleep.findViewById<ViewGroup>(R.id.sleep_options).getChildAt(0) as TextView).performClick()
        // With the first timer option, the jingle is still playing after fourteen minutes and
        // stops after one more minute.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(14))
        assertEquals("$base/files/jingle.wav", playing())
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1))
        waitFor { playing() == null }

        main.supportFragmentManager.popBackStack()
        menu("90s90s Radio", R.string.menu_set_alarm)
        // The alarm screen receives the row's flow id as its selected channel argument.
        assertEquals("flow-main", shown("SetAlarmFragment").requireArguments().getString("selected_channel_flow_id"))
    }

    @Test
    fun aStartCommandOpensItsItemOrPodcastEpisode() {
        // Every launch below reuses the onboarded intent, with a command extra built from a
        // command URI.
        val intent = onboard()
        val commands = listOf<Pair<String, () -> Unit>>(
            "stream/flow-main" to { waitFor { shown("PlayerFragment").isVisible && playing() == "$base/stream/flow-main" } },
            "web/e6" to { shown(WebViewFragment.TAG) },
            "audio/e5" to { waitFor { playing() == "$base/files/jingle.wav" } },
            "podcast_episode/ep2" to { waitFor { message() == "Episode 2" && playing() == "$base/files/jingle.wav?episode=ep2" &&
                main.findViewById<TextView>(R.id.sticky_title)?.text == "Episode 2" } })
        for ((command, check) in commands) {
            // Each launch adds a new controller to started, so closeMain ends every one of them.
            launch(Intent(intent).putExtra("command_new", CommandNew.fromUri(Uri.parse("radio90s90s://command/$command"), "", "", false)))
            check()
        }
        // the app is left before the podcast library answers the episode's command: the server waits while the test runs a step
        val episode = Intent(intent).putExtra("command_new", CommandNew.fromUri(Uri.parse("radio90s90s://command/podcast_episode/ep2"), "", "", false))
        withServerHeld { launch(episode) }
        var left = false
        // Each step sleeps 1 ms and lets the main looper run exactly one task.
        for (step in 1..60_000) { // a minute at most
            Thread.sleep(1)
            withServerHeld {
                // Running a single task at a time lets the check catch the moment the sections
                // appear, before the library's answer for the episode arrives.
                shadowOf(getMainLooper()).runOneTask()
                // home's sections shown: the library has been asked
                left = list()?.adapter != null
                // The activity is destroyed as soon as home's sections are set. It is removed from
                // started so closeMain does not end it a second time.
                if (left) started.removeAt(started.lastIndex).pause().stop().destroy()
            }
            if (left) break
        }
        // Fails when the sections never appeared within the steps.
        assertTrue(left)
        // Lets the held server finish answering now that the activity is gone.
        waitForServer()
    }
}
