package com.obvetix.radiolikemee

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import android.os.Parcel
import banner.BannerIntents
import banner.BannerReceiverRegistry
import com.obvetix.radiolikemee.ads.BannerInfo
import com.obvetix.radiolikemee.model.CommandNew
import deeplink.DeepLinkStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainHelpersTest {
    private fun command(link: String) = CommandNew.fromUri(Uri.parse(link), "t", "m", true)

    private fun <T> parcelled(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        write(parcel)
        parcel.setDataPosition(0)
        return read(parcel).also { parcel.recycle() }
    }

    @Test
    fun commandLinksGiveTypeIdAndTarget() {
        for (type in CommandNew.Type.values().filter { it != CommandNew.Type.UNKNOWN }) {
            val c = command("radio90s90s://command/${type.name.lowercase()}/42")
            assertEquals(type, c.type)
            assertEquals("42" to "42", c.id to c.target)
        }
        val c = command("radio90s90s://command/stream/7?target=flow-1")
        val back = parcelled({ c.writeToParcel(it, 0) }, { CommandNew.CREATOR.createFromParcel(it) })
        assertEquals(listOf(CommandNew.Type.STREAM, "7", "flow-1", "t", "m", true),
            listOf(back.type, back.id, back.target, back.title, back.message, back.needsConfirmation()))
        for (link in listOf("radio90s90s://command/nonsense/1", "https://example.org/command/home", "radio90s90s://command", "mailto:a@b.c")) {
            val u = command(link)
            assertEquals(CommandNew.Type.UNKNOWN, u.type)
            assertTrue(u.id != null && u.target != null)
        }
    }

    @Test
    fun pendingDeepLinkIsAnnouncedAndReadOnce() {
        val store = DeepLinkStore.getInstance()
        val seen = mutableListOf<String>()
        store.linkChanges.observeForever { seen += it }
        store.setPendingLink("radio90s90s://command/home")
        shadowOf(getMainLooper()).idle()
        assertEquals(listOf("radio90s90s://command/home"), seen)
        assertEquals("radio90s90s://command/home", store.pendingLink)
        assertNull(store.pendingLink)
    }

    @Test
    fun bannerBroadcastReachesRegisteredReceiverOnly() {
        val context = RuntimeEnvironment.getApplication()
        val received = mutableListOf<BannerInfo?>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                received += BannerIntents.getBannerInfo(parcelled({ intent.writeToParcel(it, 0) }, { Intent.CREATOR.createFromParcel(it) }))
            }
        }
        BannerReceiverRegistry.register(context, receiver)
        BannerReceiverRegistry.send(context, BannerInfo("banner_type_iris", "http://img", "http://click", 10L))
        shadowOf(getMainLooper()).idle()
        BannerReceiverRegistry.unregister(context, receiver)
        BannerReceiverRegistry.send(context, BannerInfo("other", "http://img", null, null))
        shadowOf(getMainLooper()).idle()
        val info = received.single()!!
        assertEquals(listOf("banner_type_iris", "http://img", "http://click", 10L),
            listOf(info.type, info.imageUrl, info.clickUrl, info.duration))
        assertTrue(BannerIntents.getBannerInfo(Intent()) == null)
    }
}
