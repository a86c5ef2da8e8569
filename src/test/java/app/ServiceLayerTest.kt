/*
 * Runs the startup loaders and the alarm data store against the server that TestServer.start
 * opens, with Robolectric. The server starts once for the whole class, and its base URL is shared.
 * Tests that need endpoints first fetch the main config through loadMainConfig. Loader callbacks
 * arrive through the main looper, so waitFor alternately idles that looper and sleeps until a
 * condition holds, and fails after 1000 rounds. The loaders take success, error and finish
 * lambdas, and each test records what they receive in local variables.
 */
package app

import android.app.Application
import android.os.Looper.getMainLooper
import org.robolectric.RuntimeEnvironment
import app.alarm.AlarmDataStore
import app.config.ConfigRepository
import app.error.AppError
import app.onboarding.MainConfigLoader
import app.onboarding.SplashAdsLoader
import app.onboarding.StartPageLoader
import app.prefs.AppPreferences
import app.prefs.AppPrefs
import app.state.OnboardingState
import com.obvetix.regiocastapi.model.DisplayAdsEntry
import com.obvetix.regiocastapi.model.StartPage
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.TestServer
import util.JsonUtils
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ServiceLayerTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    companion object {
        // Set once in startServer. Expected URLs are built from it, so the server's answers must
        // point back to the same base.
        private lateinit var base: String

        @BeforeClass @JvmStatic
        fun startServer() {
            base = TestServer.start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = TestServer.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        // The condition is checked before idling, so a condition that already holds returns at
        // once. Idling delivers the callbacks posted to the main looper, and the 10 ms sleep gives
        // background work time to answer.
        repeat(1000) {
            if (done()) return
            shadowOf(getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Reached only when 1000 rounds pass without the condition holding, which is at least ten
        // seconds of sleeping.
        throw AssertionError("no answer from the server stand-in")
    }

    /** Runs the first step of the start: fetch and store the main config; returns the welcome URL. */
    private fun loadMainConfig(): String? {
        // "none" means no answer yet, so a null welcome URL still counts as an answer.
        var url: String? = "none"
        // The error lambda rethrows, so a failed fetch fails the test. The finish callback is
        // ignored here.
        MainConfigLoader(context, { url = it }, { throw it }, {}).start()
        waitFor { url != "none" }
        return url
    }

    @Test
    fun alarmDataStoreReadsBackTheSavedStream() {
        AlarmDataStore(context).saveStream("flow-main", "$base/stream")
        // A second store instance reads the values back, so the check covers what was persisted
        // rather than fields of the saving instance.
        val store = AlarmDataStore(context)
        assertEquals("flow-main", store.streamId)
        assertEquals("$base/stream", store.serviceUrl)
    }

    @Test
    fun mainConfigIsFetchedStoredAndThenTakenFromTheCache() {
        assertEquals("$base/pages/welcome", loadMainConfig())
        assertEquals("$base/startpage", ConfigRepository.get(context).load()?.data?.endpoints?.startpage)
        // After the first fetch, the config must be readable from ConfigRepository and flagged as
        // cached.
        assertTrue(AppPreferences.getInstance(context).isConfigCached)

        // In the second run the config is cached. start is expected to call finish before it
        // returns and never to call the URL lambda, which is why no waitFor is used.
        var url: String? = "none"
        var finished = false
        MainConfigLoader(context, { url = it }, { throw it }, { finished = true }).start()
        assertTrue(finished)
        assertEquals("none", url)
    }

    @Test
    fun mainConfigFailureReachesOnError() {
        // Stopping the server makes the fetch fail. The finally block restarts it, so later tests
        // and stopServer find it running.
        TestServer.stop()
        var error: AppError? = null
        try {
            // The success lambda throws, so reaching it instead of onError fails the test.
            MainConfigLoader(context, { throw AssertionError(it) }, { error = it }, {}).start()
            waitFor { error != null }
        } finally {
            TestServer.start()
        }
        // A failed fetch must leave the config unmarked as cached.
        assertFalse(AppPreferences.getInstance(context).isConfigCached)
    }

    @Test
    fun startPageIsSavedBeforeOnboardingCompletes() {
        loadMainConfig()
        var finished = false
        StartPageLoader(context, { finished = true }, { throw it }, "test").start()
        waitFor { finished }
        // The start page is read back from the preferences as JSON. This shows it was stored, not
        // just delivered, and that its ids arrive in order before onboarding counts as completed.
        val startPage = JsonUtils.fromJson(AppPrefs.getStartPage(context), StartPage::class.java)
        assertEquals(listOf("s1", "s2", "s3"), startPage?.data?.map { it.id })
        assertTrue(OnboardingState.isCompleted(context))
    }

    @Test
    fun splashShowsTheFirstEnabledSplashEntryThenFinishes() {
        loadMainConfig()
        var ad: DisplayAdsEntry? = null
        // finished is a counter rather than a flag, so the test can prove finish is called exactly
        // once.
        var finished = 0
        SplashAdsLoader(context, { ad = it }, { finished++ }, "test").start()
        waitFor { ad != null }
        assertEquals("$base/files/image.png", ad?.url)
        // Right after the ad arrives, finish must not have come yet. Advancing the main looper's
        // clock by five seconds then triggers it once.
        assertEquals(0, finished)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(1, finished)
    }

    @Test
    fun splashWithoutAnEntryFinishesAtOnce() {
        loadMainConfig()
        // Points the ads slot preference at "none". The loader is then expected to call finish
        // without delivering any ad.
        AppPrefs.prefs(context).edit().putString("ads_slot", "none").apply()
        var ad: DisplayAdsEntry? = null
        var finished = false
        SplashAdsLoader(context, { ad = it }, { finished = true }, "test").start()
        waitFor { finished }
        assertNull(ad)
    }
}
