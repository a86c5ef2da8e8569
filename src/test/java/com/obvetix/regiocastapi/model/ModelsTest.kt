/*
 * Checks, under Robolectric so that Android's Parcel works in a JVM test, that a participation
 * document parses through Gson and that Participate and Config objects come back equal after a
 * Parcel round trip. It also checks that Quality labels map to the expected values and that
 * RegistrationField values are lower-case names. The roundTrip helper does each Parcel write and
 * read.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import com.google.gson.Gson
import com.obvetix.radiolikemee.ui.fragments.settings.Quality
import com.obvetix.radiolikemee.ui.registration.RegistrationField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelsTest {
    /**
     * The sections list and the included array each end with a null entry, so the parse and the
     * parcel round trip below also meet null list elements.
     */
    private val json = """{"data":{"type":"participate","id":"7","attributes":{"vid":3,"status":true,"title":"Mitmachen",
        "changed":1,"require_profile_data":["zip"],"require_teaser_screen":true,"message_success":"ok","message_failure":"no"},
        "relationships":{"teaser_screen":{"data":{"type":"screen","id":"s1","meta":{"target_revision_id":"9"}}},
        "sections":{"data":[{"type":"section","id":"x","meta":{"target_revision_id":"1"}},null]}}},
        "included":[{"type":"screen","id":"s1","attributes":{"title":"T","text":{"value":"v","format":"html","processed":"<p>v</p>"},
        "button_label":"Go"},"relationships":{"image":{"data":{"type":"file","id":"img"}}}},null]}"""

    private fun <T> roundTrip(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        write(parcel)
        // Reading starts where writing stopped unless the position goes back to 0, so without this
        // the read would begin past the written data.
        parcel.setDataPosition(0)
        // The parcel is recycled only after read has returned its object.
        return read(parcel).also { parcel.recycle() }
    }

    @Test
    fun participateParsesAndSurvivesParcel() {
        val participate = Gson().fromJson(json, Participate::class.java)
        assertEquals(listOf("zip"), participate.data!!.attributes!!.requireProfileData)
        assertEquals("<p>v</p>", participate.included[0]!!.attributes.text.processed)
        // The object read back must equal the one Gson parsed.
        assertEquals(participate, roundTrip({ participate.writeToParcel(it, 0) }, { Participate.CREATOR.createFromParcel(it) }))
    }

    @Test
    fun configSurvivesParcelWithNullableFields() {
        // The ads argument is round-tripped as true, false and null in turn.
        for (ads in listOf(true, false, null)) {
            val config = Config(1, 2, 3, 4, "ga", 5, "iris", "flow", null, "inst", ads, "player", "Hallo", "agent")
            assertEquals(config, roundTrip({ config.writeToParcel(it, 0) }, { Config.CREATOR.createFromParcel(it) }))
        }
    }

    @Test
    fun qualityLabelsAndRegistrationKeys() {
        assertEquals(Quality.MQ, Quality.fromLabel("med"))
        assertEquals(Quality.HQ, Quality.fromLabel("high"))
        // An unknown label such as ultra, and null too, both give LQ.
        assertEquals(Quality.LQ, Quality.fromLabel("ultra"))
        assertEquals(Quality.LQ, Quality.fromLabel(null))
        assertEquals("first_name", RegistrationField.FIRST_NAME.value)
        // This passes only if each value is its constant's name in lower case, as FIRST_NAME gives
        // first_name.
        assertNull(RegistrationField.values().firstOrNull { it.value != it.name.lowercase() })
    }
}
