package app.location

import android.content.Context
import android.location.Location
import android.location.LocationManager

/**
 * Stand-in for Play Services' fused location provider, over the platform LocationManager: the
 * last location is the newest one any enabled provider knows. The result is known at once, so
 * each listener runs as soon as it is added.
 */
class LocationProvider private constructor(private val context: Context) {

    fun lastLocation(): LocationTask {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return try {
            LocationTask(manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }, null)
        } catch (e: SecurityException) {
            LocationTask(null, e)
        }
    }

    /** A finished lookup: a location (or null) or a failure. It is never cancelled. */
    class LocationTask(private val location: Location?, private val failure: Exception?) {
        fun onSuccess(listener: (Location?) -> Unit) = apply { if (failure == null) listener(location) }

        fun onCanceled(listener: () -> Unit) = this

        fun onFailure(listener: (Exception) -> Unit) = apply { failure?.let(listener) }
    }

    companion object {
        @JvmStatic
        fun get(context: Context) = LocationProvider(context)
    }
}
