/*
 * Resolves a Location to an Address on a background thread with the platform Geocoder and hands
 * the result to GeocodeCallback on the main thread. The context is held weakly; if it has been
 * collected, the callback gets null.
 */
package app.favorites

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.AsyncTask
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale

class GeocodeTask(context: Context, private val location: Location, private val listener: GeocodeCallback) :
    AsyncTask<Unit, Void?, Address?>() {
    interface GeocodeCallback {
        fun onAddressResolved(address: Address?)
    }

    private val contextRef = WeakReference(context)

    private fun reverseGeocode(): Address? {
        val context = contextRef.get() ?: return null
        // Starts from an empty address for the default locale, so no match or an IOException
        // yields that empty address rather than null.
        var address = Address(Locale.getDefault())
        try {
            val geocoder = Geocoder(context)
            val results = geocoder.getFromLocation(location.latitude, location.longitude, 1)
            if (results != null && results.size > 0) {
                address = results[0]
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return address
    }

    override fun doInBackground(vararg params: Unit): Address? {
        return reverseGeocode()
    }

    override fun onPostExecute(address: Address?) {
        super.onPostExecute(address)
        listener.onAddressResolved(address)
    }
}
