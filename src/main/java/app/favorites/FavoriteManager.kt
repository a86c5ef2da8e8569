/*
 * Saves or removes a favorite station, and sends users who are not logged in through registration
 * first. toggleFavorite saves at once when the user is logged in; otherwise it starts
 * RegisterActivity for a result with the favorite packed into extras, and handleActivityResult
 * must be given that result to unpack and save it. saveFavorite changes AppPreferences
 * optimistically, then asks ConsentStore to update the server with a FavoriteCallback that rolls
 * back on failure, tracks the change and notifies the view model.
 */
package app.favorites

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import common.BaseViewModel
import analytics.FeedbackTracker
import androidx.fragment.app.Fragment
import c5.ErrorInfo
import c5.FavoriteResponse
import com.obvetix.radiolikemee.ui.fragments.login.PreLoginFragment
import com.obvetix.radiolikemee.ui.registration.RegisterActivity
import com.obvetix.regiocastapi.model.Taxonomy
import tracking.Analytics
import account.ConsentStore
import app.prefs.AppPreferences

class FavoriteManager(
    private val mediaViewModel: BaseViewModel,
    ) {

    companion object {
        /**
         * Tags the registration launch; handleActivityResult ignores results with any other
         * request code.
         */
        const val FAVORITE_REQUEST_CODE = 1001

        /**
         * Extra keys shared by toggleFavorite, which writes them, and handleActivityResult, which
         * reads them back.
         */
        private const val ARG_FAV_STATE = "ARG_FAV_STATE"
        private const val ARG_FAV_STATION = "ARG_FAV_STATION"
        private const val ARG_FAV_TITLE = "ARG_FAV_TITLE"
        private const val ARG_FAV_TAXONOMY = "ARG_FAV_TAXONOMY"
    }

    fun handleActivityResult(
        context: Context?,
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        onStateUpdated: (isFavourite: Boolean) -> Unit
    ) {
        context?: return
        when (resultCode) {
            RESULT_OK -> {
                if (requestCode == FAVORITE_REQUEST_CODE) {
                    intent ?: return
                    // State and station are required; a missing title becomes empty and a missing
                    // taxonomy is passed as null.
                    if (intent.hasExtra(ARG_FAV_STATE) &&
                        intent.hasExtra(ARG_FAV_STATION)) {
                        val favState = intent.getBooleanExtra(ARG_FAV_STATE, false)
                        val stationId = intent.getStringExtra(ARG_FAV_STATION) ?: ""
                        val title = intent.getStringExtra(ARG_FAV_TITLE) ?: ""
                        saveFavorite(context, stationId, favState, title, intent.getParcelableExtra(ARG_FAV_TAXONOMY))
                        // Fires with the requested state before the server answers; a later
                        // failure reverts preferences without calling this again.
                        onStateUpdated(favState)
                    }
                }
            }

        }
    }

    /**
     * Returns true only when the favorite was saved directly; false for a null or empty id, a null
     * or detached fragment, or when registration was started.
     */
    fun toggleFavorite(
        fragment: Fragment?,
        stationId: String?,
        favState: Boolean,
        title: String?,
        stationTaxonomy: Taxonomy?
    ): Boolean {
        var result = false
        if (!stationId.isNullOrEmpty()) {
            fragment ?: return result

            val context = fragment.activity ?: return result

            if (ConsentStore.getInstance(context).isLoggedIn()) {
                saveFavorite(context, stationId, favState, title, stationTaxonomy)
                result = true
            } else {
                // Not logged in: open registration and save the favorite once it returns a result
                if (PreLoginFragment.contentLoaded) {
                    // Only the intent builder differs between the two branches; both carry the
                    // same extras and request code.
                    val intent = RegisterActivity.createPreLoginIntentWithChannel(context, 1)
                    intent.putExtra(ARG_FAV_STATE, favState)
                    intent.putExtra(ARG_FAV_STATION, stationId)
                    intent.putExtra(ARG_FAV_TITLE, title)
                    intent.putExtra(ARG_FAV_TAXONOMY, stationTaxonomy)
                    // The result goes to this fragment, so the save only happens if its result
                    // handler passes it to handleActivityResult.
                    fragment.startActivityForResult(intent, FAVORITE_REQUEST_CODE)
                } else {
                    val intent = RegisterActivity.createLoginIntentWithChannel(context)
                    intent.putExtra(ARG_FAV_STATE, favState)
                    intent.putExtra(ARG_FAV_STATION, stationId)
                    intent.putExtra(ARG_FAV_TITLE, title)
                    intent.putExtra(ARG_FAV_TAXONOMY, stationTaxonomy)
                    fragment.startActivityForResult(intent, FAVORITE_REQUEST_CODE)
                }
            }
        }
        return result
    }

    private fun saveFavorite(
        context: Context,
        stationId: String,
        newState: Boolean,
        title: String?,
        stationTaxonomy: Taxonomy?
    ) {
        val preferences = AppPreferences.getInstance(context)

        // store the change locally first; it is reverted if the request fails
        if (newState) {
            preferences.addFavorite(stationId)
        } else {
            preferences.removeFavorite(stationId)
        }

        val consentStore: ConsentStore = ConsentStore.getInstance(context)
        consentStore.updateFavorite(
            context,
            newState,
            stationId,
            FavoriteCallback(
                newState,
                preferences,
                stationId,
                stationTaxonomy,
                context,
                title,
                this
            )
        )
    }

    /**
     * Holds the request's inputs until ConsentStore calls back, keeping the context and manager
     * referenced until then.
     */
    class FavoriteCallback(
        private val newState: Boolean,
        private val preferences: AppPreferences,
        private val stationId: String,
        private val stationTaxonomy: Taxonomy?,
        private val context: Context,
        private val title: String?,
        private val manager: FavoriteManager
    ) : ConsentStore.Callback<FavoriteResponse> {

        override fun onResult(data: FavoriteResponse?, error: ErrorInfo?) {
            // Handle failure
            if (data == null) {
                // A null response, whatever the error, undoes the optimistic change with the
                // opposite operation: a failed add (newState true) removes the station again.
                if (!newState) {
                    preferences.addFavorite(stationId)
                } else {
                    preferences.removeFavorite(stationId)
                }
            }

            // Tracking happens on success and failure alike, but only with a known taxonomy; title
            // events need a non-null title.
            if (stationTaxonomy != null) {
                FeedbackTracker.trackFavorite(
                    context, title, stationTaxonomy, stationId, newState, true
                )
                if (newState) {
                    Analytics.trackFavoriteAdded(stationId)
                    if (title != null) {
                        Analytics.trackFavoriteTitleAdded(title)
                    }
                } else {
                    Analytics.trackFavoriteRemoved(stationId)
                    if (title != null) {
                        Analytics.trackFavoriteTitleRemoved(title)
                    }
                }
            }

            // Notified in every case, including after a rollback.
            manager.mediaViewModel.onFavoriteStatusChanged()
        }
    }
}
