/*
 * Hosts ProfileFragment in its tasks mode inside a toolbar layout and acts as the fragment's
 * ProfileListener. The activity closes when the profile reports an update, and it logs out before
 * closing when the profile reports a logout.
 */
package com.obvetix.radiolikemee.ui.tasks

import account.ConsentStore
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.obvetix.radiolikemee.BaseActivity
import com.obvetix.radiolikemee.ui.fragments.settings.ProfileFragment
import de.regiocast.radio90s90s.R
import x4.ProfileListener

/** After a login with profile fields still missing: the profile in its tasks mode. */
class TasksActivity : BaseActivity(), ProfileListener {
    companion object {
        @JvmStatic
        fun createIntent(context: Context) = Intent(context, TasksActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = ""
        // Each back stack change recomputes whether the toolbar shows the up arrow.
        supportFragmentManager.addOnBackStackChangedListener { updateHomeAsUp(isHomeAsUpEnabled()) }
        // Only on first creation; after a restore, the fragment manager already holds the profile,
        // so adding it again would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, ProfileFragment.newInstance(true)).commit()
        }
    }

    override fun onProfileUpdated() = finish()

    override fun onLogout() {
        // The logout runs before finish, while this activity is still a valid context.
        ConsentStore.logout(this)
        finish()
    }
}
