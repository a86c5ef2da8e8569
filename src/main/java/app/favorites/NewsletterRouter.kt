package app.favorites

import c5.UserProfile
import com.obvetix.radiolikemee.ui.registration.RegistrationField

object NewsletterRouter {

    /**
     * Routes to the follow-up action after registration:
     *  - If the user has one of the registration topics, [onTasks] is invoked.
     *  - Otherwise [onNewsletter] is invoked.
     *
     * @param user       The [UserProfile] object, or `null` if no user is authenticated.
     * @param onTasks    Callback invoked when the user has a registration topic.
     * @param onNewsletter Callback invoked when the user has no registration topic; receives
     *                     `true` only if a newsletter consent entry is present in
     *                     [UserProfile.consents].
     */
    @JvmStatic
    fun routeByNewsletterStatus(
        user: UserProfile?,
        onTasks: () -> Unit,
        onNewsletter: (hasOptedIn: Boolean) -> Unit,
    ) {
        val hasTopic = hasRegistrationTopic(user)

        // A topic always wins; onNewsletter is never called once one exists.
        if(hasTopic) {
            onTasks()
        } else {
            onNewsletter(hasNewsletterOptIn(user))
        }
    }

    private fun hasNewsletterOptIn(user: UserProfile?): Boolean {
        // Only the key's presence counts, not its value; a null user or null consents gives false.
        return user?.consents?.any { it.key == "newsletter_opt_in" } == true
    }

    fun hasRegistrationTopic(user: UserProfile?): Boolean {
        // Matches topic keys against the RegistrationField values, not the enum names; a null user
        // or empty topic list gives false.
        val registrationTopics = RegistrationField.values().map { it.value }

        return user?.topics
            ?.takeIf { it.isNotEmpty() }
            ?.any { it.key in registrationTopics } == true
    }
}
