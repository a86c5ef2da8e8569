/*
 * Every track call passes its event name and optional argument to log, which writes one debug line
 * and leaves out the colon when the value is null.
 */
package tracking

import android.util.Log

/** Stand-in for the analytics SDK's event calls: each event is logged with what it was given. */
object Analytics {
    private fun log(event: String, value: Any? = null) {
        Log.d("Analytics", if (value == null) event else "$event: $value")
    }

    @JvmStatic fun trackFavoriteAdded(stationId: String?) = log("favoriteAdded", stationId)
    @JvmStatic fun trackFavoriteRemoved(stationId: String?) = log("favoriteRemoved", stationId)
    @JvmStatic fun trackFavoriteTitleAdded(title: String?) = log("favoriteTitleAdded", title)
    @JvmStatic fun trackFavoriteTitleRemoved(title: String?) = log("favoriteTitleRemoved", title)
    @JvmStatic fun trackPodcastAddedName(name: String?) = log("podcastAddedName", name)
    @JvmStatic fun trackPodcastRemovedName(name: String?) = log("podcastRemovedName", name)
    @JvmStatic fun trackPodcastAddedId(id: String?) = log("podcastAddedId", id)
    @JvmStatic fun trackPodcastRemovedId(id: String?) = log("podcastRemovedId", id)
    @JvmStatic fun trackStationAddedName(name: String?) = log("stationAddedName", name)
    @JvmStatic fun trackStationRemovedName(name: String?) = log("stationRemovedName", name)
    @JvmStatic fun trackStationAddedId(id: String?) = log("stationAddedId", id)
    @JvmStatic fun trackStationRemovedId(id: String?) = log("stationRemovedId", id)
    @JvmStatic fun trackLocationRequest() = log("locationRequest")
    @JvmStatic fun trackLocationDenied() = log("locationDenied")
    @JvmStatic fun trackLogin() = log("login")
    @JvmStatic fun trackProfileComplete() = log("profileComplete")
    @JvmStatic fun trackProfileIncomplete() = log("profileIncomplete")

    /** [profile] is the saved ProfileData. */
    @JvmStatic fun trackProfileSaved(profile: Any?) = log("profileSaved", profile)
}
