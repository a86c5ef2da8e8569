package tracking

import android.util.Log

/** Stand-in for the screen-view analytics SDK: each screen view is logged. */
class ScreenTracker private constructor() {
    fun logHomeListScreen() {
        Log.d("ScreenTracker", "homeList")
    }

    companion object {
        @JvmStatic
        val instance = ScreenTracker()
    }
}
