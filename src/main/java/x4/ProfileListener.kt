package x4

/** The host of the profile on the tasks screen. */
interface ProfileListener {
    fun onLogout()

    fun onProfileUpdated()
}
