/*
 * Exercises small helpers with Robolectric: grid span sizes, a one-shot LiveData, a URL check
 * task, reverse geocoding, resource and device lookups, and single-use sequences. The asynchronous
 * helpers answer through callbacks. waitFor idles the main looper and sleeps until the callback's
 * variable changes or five seconds pass. It does not fail on timeout, so the assertion that
 * follows catches a missing answer.
 */
package app.favorites

import android.location.Address
import android.location.Location
import android.os.Build
import android.os.Looper
import app.alarm.AlarmSound
import app.sequence.SequenceUtils
import com.sun.net.httpserver.HttpServer
import de.regiocast.radio90s90s.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class FavoritesHelpersTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun gridSpanSizesInBothModes() {
        // The arguments are passed in the order shown. Without the flag, positions 0 to 5 give the
        // pattern 1, 1, 2 twice. With the flag, the cycle starts with 2 and gives 2, 1, 1, 2.
        val plain = GridSpanSizeLookup(3, 1, 2, false)
        assertEquals(listOf(1, 1, 2, 1, 1, 2), (0..5).map { plain.getSpanSize(it) })
        val alternating = GridSpanSizeLookup(3, 1, 2, true)
        assertEquals(listOf(2, 1, 1, 2), (0..3).map { alternating.getSpanSize(it) })
    }

    @Test
    fun singleLiveDataDeliversValidThenInvalid() {
        // One idle of the main looper must deliver two values: the data wrapped as valid, then an
        // invalid wrapper with null data.
        val live = SingleLiveData<String>()
        val seen = mutableListOf<SingleDataWrapper<String>>()
        live.observeForever { seen.add(it) }
        live.postSingleData("x")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(SingleDataWrapper(true, "x"), SingleDataWrapper(false, null)), seen)
        assertTrue(seen[1].isInvalid)
    }

    @Test
    fun urlCheckAnswersUrlOnlyFor200() {
        // Port 0 lets the system pick a free port. The handler answers 200 only for /a.jpg and 404
        // for everything else, and -1 means the response has no body.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { it.sendResponseHeaders(if (it.requestURI.path == "/a.jpg") 200 else 404, -1); it.close() }
        server.start()
        try {
            val base = "http://localhost:${server.address.port}"
            for ((path, expected) in listOf("/a.jpg" to "$base/a.jpg", "/b.jpg" to null)) {
                // "unset" tells "no answer yet" apart from the null expected for the 404 path.
                var result: String? = "unset"
                UrlCheckTask { result = it }.execute(base + path)
                waitFor { result != "unset" }
                assertEquals(expected, result)
            }
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0)
        }
    }

    @Test
    fun geocodeTaskAnswersOnMainThreadWithEmptyAddressWhenNothingMatches() {
        var address: Address? = null
        // No geocoder result is set up for these coordinates. The task is still expected to answer
        // with a non-null Address that has no postal code.
        val location = Location("gps").apply { latitude = 51.2; longitude = 6.8 }
        GeocodeTask(context, location, object : GeocodeTask.GeocodeCallback {
            override fun onAddressResolved(resolved: Address?) {
                // An assertion failure here would be thrown inside the callback. The address would
                // then stay null, and the !! below fails the test.
                assertEquals(Looper.getMainLooper(), Looper.myLooper())
                address = resolved
            }
        }).execute()
        waitFor { address != null }
        assertNull(address!!.postalCode)
    }

    @Test
    fun resourcesAndDeviceDescription() {
        assertEquals(R.mipmap.ic_launcher_foreground, AppIconHelper.resolveIconResId(context))
        // Every alarm sound's raw resource must open and yield at least one byte.
        for (sound in AlarmSound.values()) context.resources.openRawResource(sound.resId).use { assertTrue(it.read() >= 0) }
        // The device description must begin with the Android release and API level in exactly this
        // format.
        assertTrue(DeviceInfo.describeDevice().startsWith("Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT}); "))
    }

    @Test
    fun sequenceHelpersIterateOnce() {
        // constrainOnce allows a single iteration. toList uses it up, so asking asIterable for
        // another iterator must throw.
        val once = SequenceUtils.constrainOnce(SequenceUtils.asSequence(listOf(1, 2).iterator()))
        assertEquals(listOf(1, 2), SequenceUtils.toList(once))
        assertNotNull(runCatching { SequenceUtils.asIterable(once).iterator() }.exceptionOrNull())
    }
}
