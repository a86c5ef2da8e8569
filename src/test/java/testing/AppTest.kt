package testing

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper.getMainLooper
import android.widget.Button
import androidx.media.MediaBrowserServiceCompat
import app.api.RadioApi
import app.onboarding.OnboardingActivity
import com.android.volley.RequestQueue
import com.obvetix.radiolikemee.MainActivity
import com.obvetix.radiolikemee.music.MusicService
import de.regiocast.radio90s90s.R
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import server.TestServer
import java.time.Duration

/**
 * Runs the app as its host does: the server stand-in, the app's media service bound (Robolectric hands
 * bound services a null binder otherwise), the launcher's onboarding and then MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val app: Application = RuntimeEnvironment.getApplication()
    /** Held as the system holds a bound service: its binder refers to it only weakly. */
    private val service = Robolectric.setupService(MusicService::class.java)

    @Before
    fun startServerAndMediaService() {
        TestServer.start()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
    }

    @After
    fun stopServer() = TestServer.stop()

    /** Runs the main looper (its clock moving on 50 ms a step) until [done], or fails after a minute of wall time. */
    fun waitFor(done: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) {
            if (done()) return
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        throw AssertionError("timed out")
    }

    private val requests = RequestQueue::class.java.getDeclaredField("mCurrentRequests").apply { isAccessible = true }.get(RadioApi.queue) as Set<*>
    /** Requests whose answers earlier tests left in the main looper, which is emptied between tests. */
    private val leftOver = synchronized(requests) { requests.toSet() }

    /** Waits until every request this test sent has had its answer handed to its caller. */
    fun waitForServer() = waitFor { synchronized(requests) { requests.all { it in leftOver } } }

    /** Runs [block] while the server stand-in answers nothing: each of its request handlers takes this lock. */
    fun <T> withServerHeld(block: () -> T): T = synchronized(TestServer::class.java, block)

    /** Runs the launcher, pressing its Continue buttons and answering the location request; returns the intent it starts. */
    fun onboard(grantLocation: Boolean = true): Intent {
        val start = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        var main: Intent? = null
        var answered = false
        waitFor {
            start.findViewById<Button>(R.id.onboardingButton).run { if (isShown) performClick() }
            shadowOf(start).lastRequestedPermission?.takeIf { !answered }?.let {
                answered = true
                if (grantLocation) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                val result = if (grantLocation) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
                start.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, IntArray(it.requestedPermissions.size) { result })
            }
            // the permission request is a started activity too
            main = shadowOf(start).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name }
            main != null
        }
        return main!!
    }

    fun startMain(intent: Intent = onboard()): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}
