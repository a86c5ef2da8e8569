package app.home

import account.ConsentStore
import android.content.ComponentName
import android.content.Intent
import android.os.Looper.getMainLooper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.media.MediaBrowserServiceCompat
import app.onboarding.MainConfigLoader
import auth.LoginCallback
import c5.CheckResult
import c5.ErrorInfo
import com.obvetix.radiolikemee.music.MusicService
import de.regiocast.radio90s90s.R
import injection.InjectorUtils
import login.LoginResponse
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import server.TestServer

/** Home's rules through HomeViewModel (and its BaseViewModel playback), against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    /** Held here as the system holds a bound service: its binder only refers to it weakly. */
    private val service = Robolectric.setupService(MusicService::class.java)

    companion object {
        private lateinit var base: String

        @BeforeClass @JvmStatic
        fun startServer() {
            base = TestServer.start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = TestServer.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        repeat(1000) {
            if (done()) return
            shadowOf(getMainLooper()).idle()
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Stores the main config as the start does; the media service is bound as Robolectric binds services. */
    private fun viewModel(): HomeViewModel {
        val binder = service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, MusicService::class.java), binder)
        var loaded = false
        MainConfigLoader(context, { loaded = true }, { throw it }, {}).start()
        waitFor { loaded }
        return ViewModelProvider(ViewModelStore(), InjectorUtils.provideHomeViewModelFactory(context))[HomeViewModel::class.java]
    }

    private fun loggedIn() {
        val store = ConsentStore.getInstance(context)
        var done = false
        val next = { step: () -> Unit -> object : ConsentStore.Callback<CheckResult> {
            override fun onResult(data: CheckResult?, error: ErrorInfo?) = step()
        } }
        store.register("fan@example.org", "secret12", null, false, next {
            store.verifyEmail("fan@example.org", TestServer.codeFor("fan@example.org")!!, next {
                store.login("fan@example.org", "secret12", false, object : LoginCallback<LoginResponse> {
                    override fun onSuccess(result: LoginResponse) { done = true }
                    override fun onError(error: ErrorInfo) = throw AssertionError(error.message)
                })
            })
        })
        waitFor { done }
    }

    @Test
    fun homeShowsTheServersSectionsAndTheSavedOnesWhenTheServerIsDown() {
        val vm = viewModel()
        vm.showFavorites()
        waitFor { vm.sections.value != null }
        val sections = vm.sections.value
        assertEquals(listOf("For you", "Podcasts", "More"), sections!!.map { it.title })
        TestServer.stop()
        try {
            vm.showFavorites()
            waitFor { vm.sections.value !== sections }
            assertEquals(listOf("For you", "Podcasts", "More"), vm.sections.value!!.map { it.title })
        } finally {
            TestServer.start()
        }
    }

    @Test
    fun aFavouriteIsSavedOnTheServerWithItsMessageAndStandsFirstInForYou() {
        val vm = viewModel()
        loggedIn()
        vm.showFavorites()
        waitFor { vm.sections.value != null }
        vm.toggleFavorite(vm.sections.value!![0].items[1], false)
        waitFor { vm.title.value != null }
        assertEquals(context.getString(R.string.channel_favorited), vm.title.value)
        vm.onMessageShown()
        waitFor { vm.sections.value!![0].items[0].id == "e2" }
        assertEquals(listOf("e2", "e1"), vm.sections.value!![0].items.map { it.id })

        vm.toggleFavorite(vm.sections.value!![1].items[0], true)
        waitFor { vm.title.value == context.getString(R.string.podcasts_series_favorited) }
    }

    @Test
    fun thePlayerPlaysAStreamAndStops() {
        val vm = viewModel()
        val url = "$base/stream/flow-main"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60000, 0))
        waitFor { vm.getConnectionState().value == true }
        vm.play(url, "e1", "90s90s Radio")
        waitFor { vm.getCurrentPosition().value != null }
        assertEquals(url, vm.getAudioUrl())
        assertEquals("e1", vm.getPlayingChannel().value?.mediaId)
        assertEquals(60000L, vm.getCurrentPosition().value?.duration)
        vm.stopAudio()
        waitFor { !vm.isAudioPlaying() }
        assertEquals(false, vm.getPreLoginSessionReceived().value)
    }

    @Test
    fun participationLeadsLoggedOutUsersToPreLoginWithTheTeaserTextsAndLoggedInOnesToTheTeaser() {
        val vm = viewModel()
        vm.loadParticipate("p1", false)
        waitFor { vm.navigation.value != null }
        val (target, participate) = vm.navigation.value!!
        assertEquals("preLoginAndTeaser", target)
        assertEquals("Win tickets", vm.getParticipateTitle(participate))
        assertEquals("Tell us your 90s hit and win two tickets.", vm.getParticipateDescription(participate))
        assertEquals("$base/files/image.png", vm.getParticipateImage(participate))
        vm.loadParticipate("p1", true)
        waitFor { vm.navigation.value?.first == "teaserScreen" }
    }
}
