/*
 * Fetches the main config, then either hands its onboarding-location endpoint to the caller so it
 * can request location permission, or reads the last known location directly. The caller answers a
 * permission request by calling updateLocation with the result. A location found is stored in
 * AppPrefs, and without consent it is also geocoded into postal code, country and region. Each
 * path in updateLocation ends in fetchAdvertisingId, which calls onCheckFinished; for the
 * geocoding path this waits for the geocode answer, and a failed config fetch goes to onError
 * instead.
 */
package app.onboarding

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import android.util.Log
import androidx.core.content.ContextCompat
import analytics.AdIdFetcher
import tracking.Analytics
import app.api.ApiCallback
import app.error.AppError
import app.http.CallInfo
import app.location.LocationProvider
import app.network.ApiClient
import account.ConsentStore
import app.prefs.AppPrefs
import app.prefs.AppPreferences
import app.favorites.GeocodeTask
import com.obvetix.regiocastapi.model.MainConfig

/**
 * onMediaUpdateRequest fires at most once per advertising-ID check, and onCheckFinished always
 * follows it.
 */
internal class LocationResolver(
    private val context: Context,
    private val onRequestLocationPermission: (endpoint: String?) -> Unit,
    private val onMediaUpdateRequest: () -> Unit,
    private val onCheckFinished: () -> Unit,
    private val onError: (AppError) -> Unit,
    private val tag: String,
) {
    fun start() {
        fetchMainConfig()
    }

    private fun fetchMainConfig() {
        ApiClient.getInstance(context).fetchMainConfig(object : ApiCallback<MainConfig> {
            override fun onSuccess(
                response: MainConfig,
                callInfo: CallInfo
            ) {
                // Null when the response has no data or endpoints; it is passed on unchanged.
                val endpoint = response.data?.endpoints?.onboardingLocation
                val fineLocationCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                val coarseLocationCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)

                // Permission counts as missing only when both are denied, so coarse access alone
                // is enough to read the location.
                val isMissingLocationPermission = fineLocationCheck != PackageManager.PERMISSION_GRANTED &&
                        coarseLocationCheck != PackageManager.PERMISSION_GRANTED

                if (isMissingLocationPermission) {
                    Log.d(tag, "STEP: LOCATION onSuccess REQUEST PERMISSION")
                    onRequestLocationPermission(endpoint)
                } else {
                    Log.d(tag, "STEP: LOCATION onSuccess UPDATE LOCATION")
                    // True because a location permission is already held here.
                    updateLocation(true)
                }
            }

            override fun onErrorResponse(
                code: Int,
                message: String
            ) {
                // The HTTP code is dropped; only the message reaches onError, and onCheckFinished
                // is not called.
                onError(AppError(message))
            }

            override fun onException(message: String) {
                onError(AppError(message))
            }
        })
    }

    /**
     * The granted flag is not checked against the system here and the lint check is suppressed, so
     * callers pass true only when a location permission is held.
     */
    @SuppressLint("MissingPermission")
    fun updateLocation(granted: Boolean) {
        if (granted) {
            Analytics.trackLocationRequest()
            LocationProvider.get(context)
                .lastLocation()
                .onSuccess { location ->
                    Log.d(tag, "Location isAvailable=${location != null}")
                    // A null last location means nothing usable was returned; it skips storing and
                    // geocoding and goes straight to the advertising-ID check.
                    if (location != null) {
                        handleLocation(location)
                    } else {
                        refreshAdvertisingId()
                    }
                }
                .onCanceled {
                    Log.d(tag, "onCanceled")
                    refreshAdvertisingId()
                }
                .onFailure {
                    Log.d(tag, "onFailure")
                    refreshAdvertisingId()
                }
        } else {
            Analytics.trackLocationDenied()
            refreshAdvertisingId()
        }
    }

    /**
     * Coordinates are stored before the consent check, so both branches keep them.
     */
    private fun handleLocation(location: Location) {
        AppPrefs.setLatitude(context, location.latitude)
        AppPrefs.setLongitude(context, location.longitude)
        AppPrefs.setAccuracy(context, location.accuracy)

        val hasConsent = ConsentStore.getInstance(context).hasConsent()
        if (hasConsent) {
            fetchAdvertisingId(false)
        } else {
            val geocodeTask = GeocodeTask(context, location, object : GeocodeTask.GeocodeCallback {
                @SuppressLint("WrongThread")
                override fun onAddressResolved(address: Address?) {
                    // The postal code is kept only for country code "DE". An address with code
                    // "AT" and postal code "1010" stores an empty zip. Missing country or region
                    // are stored as empty strings, and the older values are overwritten.
                    val zip = if(address?.countryCode == "DE") address?.postalCode ?: "" else  ""
                    val country = address?.countryName ?: ""
                    val region = address?.adminArea ?: ""
                    AppPreferences.getInstance(context).postalCode = zip
                    AppPreferences.getInstance(context).countryName = country
                    AppPreferences.getInstance(context).region = region
                    Log.d(tag, "New zip=$zip | country=$country | region=$region")

                    // forceRefresh is true, so a media update is requested even when the
                    // advertising ID is unchanged.
                    fetchAdvertisingId(true)

                }
            })
            // The task runs asynchronously, and onAddressResolved is called later.
            geocodeTask.execute()
        }
    }

    private fun refreshAdvertisingId() {
        fetchAdvertisingId(false)
    }

    private fun fetchAdvertisingId(forceRefresh: Boolean) {
        // With stored ID "a" and fetched "a" and forceRefresh false, only onCheckFinished runs.
        // With fetched "b", "b" is stored and a media update is requested. A null ID never
        // replaces the stored one.
        AdIdFetcher(context) { adId ->
            if (adId != null && adId != AppPreferences.getInstance(context).advertisingId) {
                Log.d(tag, "Advertising ID updated = $adId")
                AppPreferences.getInstance(context).advertisingId = adId
                onMediaUpdateRequest()
            } else if (forceRefresh) {
                Log.d(tag, "RefreshMedia")
                onMediaUpdateRequest()
            }
            Log.d(tag, "persistInstallIfNeeded onCheckFinished")
            onCheckFinished()
        }.execute()
    }
}
