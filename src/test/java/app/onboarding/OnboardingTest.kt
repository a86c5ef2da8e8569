/*
 * Robolectric tests drive OnboardingActivity through the pages shown in its WebView and its single
 * button. They feed it permission answers and a simulated GPS fix, then check which activity it
 * starts and what it writes to AppPrefs. The helpers read the loaded page URL and the button from
 * a given activity instance. Pages load asynchronously, so the tests poll with waitFor instead of
 * asserting right after a click. The later-start test calls onboard once first, so that its own
 * launch is not the first start.
 */
package app.onboarding

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper.getMainLooper
import android.webkit.WebView
import android.widget.Button
import app.home.HomeFragment
import app.prefs.AppPrefs
import com.obvetix.radiolikemee.MainActivity
import com.obvetix.radiolikemee.model.CommandNew
import de.regiocast.radio90s90s.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.time.Duration

/** The launcher's onboarding on a first and a later start, ending in MainActivity. */
class OnboardingTest : AppTest() {
    /**
     * setup runs the activity through create, start and resume; a null intent lets Robolectric
     * build the default launch intent.
     */
    private fun launcher(intent: Intent? = null) = Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get()

    /**
     * Falls back to an empty string before any page has loaded, so endsWith checks return false
     * instead of failing on null.
     */
    private fun page(start: Activity) = shadowOf(start.findViewById<WebView>(R.id.onboardingPage)).lastLoadedUrl ?: ""

    private fun button(start: Activity): Button = start.findViewById(R.id.onboardingButton)

    @Test
    fun firstStartShowsWelcomeAndLocationPagesStoresTheLocationShowsTheSplashAdAndOpensHome() {
        val start = launcher()
        // The button becomes visible only after the welcome page is ready, so the URL check waits
        // for it.
        waitFor { button(start).isShown }
        assertTrue(page(start).endsWith("/pages/welcome"))
        button(start).performClick()
        waitFor { button(start).isShown && page(start).endsWith("/pages/location") }
        button(start).performClick()
        // Holds the request code and permissions of the last requestPermissions call; the !! fails
        // the test if the location page asked for nothing.
        val request = shadowOf(start).lastRequestedPermission!!
        // The permission is granted and a fix at 52.5/13.4 is simulated before the result is
        // delivered, so the activity finds the location when it reads it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.5; longitude = 13.4 })
        // The first permission is granted and the second gets -1 (PERMISSION_DENIED); the array
        // assumes that two permissions were requested.
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, -1))
        // The splash ad is the image page served under /files/image.png.
        waitFor { page(start).endsWith("/files/image.png") }
        var main: Intent? = null
        // nextStartedActivity removes the intent from the queue, so it is kept in main once it
        // shows up.
        waitFor { main = shadowOf(start).nextStartedActivity; main != null }
        // The latitude is stored as the string "52.5", not as a number.
        assertEquals("52.5", AppPrefs.prefs(app).getString("latitude", null))
        val home = startMain(main!!).get()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.frameLayoutContent) is HomeFragment)
    }

    @Test
    fun leftWhileTheSplashAdLoadsTheOnboardingGoesOnOnlyOnReturn() {
        val controller = Robolectric.buildActivity(OnboardingActivity::class.java).setup()
        val start = controller.get()
        // Clicks the button whenever it is shown until a permission request appears, which passes
        // the welcome and location pages without naming them.
        waitFor { button(start).run { if (isShown) performClick() }; shadowOf(start).lastRequestedPermission != null }
        val request = shadowOf(start).lastRequestedPermission!!
        withServerHeld { // the ad request the answer sends is held until the screen is left
            // Both permissions are denied, so no location is stored.
            start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1, -1))
            controller.pause().stop()
        }
        waitForServer()
        // Six seconds of main-looper time pass while the activity is stopped, and the location
        // page must still be showing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(page(start).endsWith("/pages/location"))
        // Only after the activity returns to the foreground may it start MainActivity.
        controller.restart()
        waitFor { shadowOf(start).nextStartedActivity?.component?.className == MainActivity::class.java.name }
    }

    @Test
    fun deniedLocationStoresNoneAndStillOpensMain() {
        val main = onboard(grantLocation = false)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertNull(AppPrefs.prefs(app).getString("latitude", null))
    }

    @Test
    fun laterStartSkipsTheWelcomeAndLocationPagesAndPassesTheLinkOnToMain() {
        // Runs the onboarding once, so the launch below counts as a later start.
        onboard(grantLocation = false)
        val link = Uri.parse("radio90s90s://command/alarm")
        // The data link points at alarm and the command_new extra at home, so both can be checked
        // as passed on unchanged.
        val start = launcher(Intent(Intent.ACTION_VIEW, link)
            .putExtra("command_new", CommandNew.fromUri(Uri.parse("radio90s90s://command/home"), "", "", false)))
        var main: Intent? = null
        waitFor {
            // The assertion runs on every poll, so the button must stay hidden for the whole wait.
            assertFalse(button(start).isShown)
            main = shadowOf(start).nextStartedActivity
            main != null
        }
        assertNull(shadowOf(start).lastRequestedPermission)
        assertEquals(link, main!!.data)
        assertEquals(CommandNew.Type.HOME, main!!.getParcelableExtra<CommandNew>("command_new")!!.type)
    }
}
