package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.AppTest
import java.io.File

/**
 * The README's start: runs the launcher against the server stand-in as the host does, follows it to the home
 * screen, prints what the screen shows and saves screenshots under target/screens/. An example, not a test.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
class StartApp : AppTest() {
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screenshot(view: View, name: String) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/screens/$name.png")
    }

    @Test
    fun start() {
        val main = startMain().get()
        val list = main.findViewById<View>(de.regiocast.radio90s90s.R.id.recycler_view_home)
        waitFor { list != null && list.isShown && texts(list).isNotEmpty() }
        println("Home screen shows:")
        texts(main.window.decorView).forEach { println("  $it") }
        screenshot(main.window.decorView, "home")
    }
}
