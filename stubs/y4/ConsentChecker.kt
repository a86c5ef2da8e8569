package y4

import android.content.Context
import android.util.Log

/** Stand-in for the Krux SDK's availability check: the SDK is not part of this build. */
object ConsentChecker {
    @JvmStatic
    fun isKruxAvailable(context: Context): Boolean {
        Log.d("ConsentChecker", "isKruxAvailable: no Krux SDK")
        return false
    }
}
