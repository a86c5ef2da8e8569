/*
 * Hosts the login and registration screens in one activity: the factory methods put a
 * "registrationAction" string and related extras into an Intent, and onCreate reads it to choose
 * the first screen. A single LoginViewModel sits in two fields. Events from one field drive
 * navigation, progress and the action bar, while results and errors from the other end the
 * activity or show dialogs. Every later screen is pushed through showFragment, which sets the
 * title before committing. The activity closes with RESULT_OK plus a newsletter flag, with
 * RESULT_CANCELED before opening TasksActivity, or with plain RESULT_OK for an email update.
 */
package com.obvetix.radiolikemee.ui.registration

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import com.obvetix.radiolikemee.BaseActivity
import com.obvetix.radiolikemee.model.ChannelItem
import com.obvetix.radiolikemee.ui.fragments.BaseFragment
import com.obvetix.radiolikemee.ui.fragments.login.EmailVerificationFragment
import com.obvetix.radiolikemee.ui.fragments.login.ForgotPasswordFragment
import com.obvetix.radiolikemee.ui.fragments.login.LoginFragment
import com.obvetix.radiolikemee.ui.fragments.login.PreLoginFragment
import com.obvetix.radiolikemee.ui.fragments.login.PrivacyFragment
import com.obvetix.radiolikemee.ui.fragments.login.RegisterFragment
import com.obvetix.radiolikemee.ui.fragments.login.SelectTitleFragment
import com.obvetix.radiolikemee.ui.tasks.TasksActivity
import com.obvetix.ui_controls.controls.ColorOverrideTextView
import de.regiocast.radio90s90s.R
import i4.MessageDialog
import tracking.Analytics
import app.prefs.AppPreferences
import app.favorites.NewsletterRouter
import analytics.FeedbackTracker
import v4.LoginDataViewModel
import v4.LoginErrorState
import v4.LoginFlowViewModel
import v4.LoginViewModel
import x3.LoginCredentials
import java.net.HttpURLConnection

class RegisterActivity : BaseActivity() {

    companion object {

        /**
         * Delegates with no channel and the profile flag off, so the mode is the only option set.
         */
        @JvmStatic
        fun createPreLoginIntent(activity: Activity, mode: Int): Intent =
            createPreLoginIntentWithChannel(activity, mode)

        /**
         * onCreate turns this intent into a PreLoginFragment, reading the mode with a default of
         * 0. The channel extra is added only when a channel is passed.
         */
        @JvmStatic
        fun createPreLoginIntentWithChannel(
            activity: Activity,
            mode: Int,
            favoriteChannel: ChannelItem? = null,
            withProfile: Boolean = false
        ): Intent =
            Intent(activity, RegisterActivity::class.java).apply {
                // handleRegistrationAction matches this exact string; any other value falls
                // through to email verification.
                putExtra("registrationAction", "PRELOGIN")
                putExtra("open_profile", withProfile)
                putExtra("prelogin_mode", mode)
                favoriteChannel?.let { putExtra("channel_favorite", it) }
            }

        /**
         * Delegates with no channel and the profile flag off.
         */
        @JvmStatic
        fun createLoginIntent(activity: Activity): Intent =
            createLoginIntentWithChannel(activity)

        /**
         * No email_to_confirm extra is set, so onCreate makes no setEmail call on the
         * LoginFragment it opens.
         */
        @JvmStatic
        fun createLoginIntentWithChannel(
            activity: Activity,
            favoriteChannel: ChannelItem? = null,
            withProfile: Boolean = false
        ): Intent =
            Intent(activity, RegisterActivity::class.java).apply {
                putExtra("registrationAction", "LOGIN")
                putExtra("open_profile", withProfile)
                favoriteChannel?.let { putExtra("channel_favorite", it) }
            }

        /**
         * onCreate matches no branch by this action name, so it takes the else branch, which needs
         * an email from the intent or from AppPreferences.
         */
        @JvmStatic
        fun createVerificationIntent(activity: Activity, openForRegistration: Boolean): Intent =
            Intent(activity, RegisterActivity::class.java).apply {
                putExtra("registrationAction", "EMAIL_CODE_VERIFICATION")
                // Passed on as the third argument of EmailVerificationFragment.newInstance in that
                // else branch.
                putExtra("arg_registration_confirm", openForRegistration)
            }
    }

    /**
     * Both fields hold the same LoginViewModel instance, assigned in onCreate before any observer
     * reads them; touching either earlier throws because they are lateinit.
     */
    private lateinit var loginFlowViewModel: LoginFlowViewModel
    private lateinit var loginDataViewModel: LoginDataViewModel

    /**
     * Order matters here: the toolbar and back stack listener come first, then the view model
     * fields, then the observers that read those fields, and only then the first screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        setupToolbar()

        // One view model serves both the flow and the data side of the login
        ViewModelProviders.of(this).get(LoginViewModel::class.java).also {
            loginFlowViewModel = it
            loginDataViewModel = it
        }

        observeLoginData()
        observeLoginFlow()

        // Recreated on a later screen of the flow, the restored screens stay as they were.
        if (savedInstanceState == null || supportFragmentManager.backStackEntryCount == 0) {
            // A null action, meaning the extra is missing, also reaches the else branch and opens
            // email verification.
            handleRegistrationAction(intent.getStringExtra("registrationAction"))
        }
    }

    /**
     * An empty title, which is the showFragment default, leaves both the fragment and the action
     * bar title untouched.
     */
    private fun applyTitle(fragment: BaseFragment, title: String) {
        if (title.isEmpty()) {
            return
        }
        BaseFragment.setTitle(fragment, title)
        findViewById<ColorOverrideTextView>(R.id.actionBarTitle).text = title
    }

    /**
     * result.status goes to NewsletterRouter with two callbacks. The first closes as cancelled and
     * opens TasksActivity; the second finishes with the Boolean it receives as the newsletter
     * flag.
     */
    private fun observeLoginData() {
        loginDataViewModel.loginResult.observe(this) { result ->
            NewsletterRouter.routeByNewsletterStatus(
                result.status,
                {
                    // finish only schedules closing, so the startActivity call below still runs
                    // with this activity as context.
                    finishCancelled()
                    startActivity(TasksActivity.createIntent(this))
                },
                { finishWithNewsletter(it) }
            )
        }
        // A null state is passed through as well; handleErrorResponse returns early for it.
        loginDataViewModel.loginErrorState.observe(this) { errorState ->
            handleErrorResponse(errorState)
        }
    }

    /**
     * Every screen pushed from these events goes on the back stack, so back returns to the screen
     * below. The first screen chosen in onCreate is the exception.
     */
    private fun observeLoginFlow() {
        loginFlowViewModel.newsletterEvent.observe(this) {
            finishWithNewsletter(it)
        }
        loginFlowViewModel.loadingEvent.observe(this) { progressVisible ->
            setProgressVisible(progressVisible)
        }
        // The password from the event is passed through with registration mode true. This differs
        // from the else branch of handleRegistrationAction, which passes an empty password.
        loginFlowViewModel.verifyEmailEvent.observe(this) { credentials ->
            val fragment = EmailVerificationFragment.newInstance(credentials.email, credentials.password, true)
            showFragment(fragment, EmailVerificationFragment.TAG, true, getString(R.string.verify_screen_title))
        }
        loginFlowViewModel.popBackStackEvent.observe(this) {
            // The immediate pop runs synchronously, so the previous screen is on top when this
            // observer returns.
            supportFragmentManager.popBackStackImmediate()
        }
        loginFlowViewModel.loginFlowResultEvent.observe(this) { result ->
            handleLoginResult(result)
        }
        loginFlowViewModel.selectTitleEvent.observe(this) { email ->
            val fragment = SelectTitleFragment.newInstance(email)
            showFragment(fragment, SelectTitleFragment.TAG, true, getString(R.string.register_name_title))
        }
        loginFlowViewModel.registerEvent.observe(this) {
            val fragment = RegisterFragment.newInstance()
            showFragment(fragment, RegisterFragment.TAG, true, getString(R.string.register_screen_title))
        }
        loginFlowViewModel.loginEvent.observe(this) {
            val fragment = LoginFragment.newInstance()
            // No title is given, so applyTitle keeps whatever title is already on screen.
            showFragment(fragment, LoginFragment.TAG, true)
        }
        loginFlowViewModel.actionBarEvent.observe(this) { visible ->
            setActionBarVisible(visible)
        }
        loginFlowViewModel.privacyEvent.observe(this) {
            val fragment = PrivacyFragment.newInstance()
            // The tag is a literal, not a TAG constant; any lookup by tag must use this same
            // string.
            showFragment(fragment, "IntroPrivacyFragment", true, getString(R.string.privacy_screen_title))
        }
        loginFlowViewModel.forgotPasswordEvent.observe(this) {
            val fragment = ForgotPasswordFragment.newInstance()
            showFragment(fragment, ForgotPasswordFragment.TAG, true, getString(R.string.forgot_password_screen_title))
        }
        loginFlowViewModel.backEvent.observe(this) {
            onBackPressed()
        }
    }

    /**
     * The support action bar title is blanked, and applyTitle writes the visible title into the
     * actionBarTitle view instead.
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = ""
        // Home-as-up is re-evaluated after every push or pop, using helpers this class inherits.
        supportFragmentManager.addOnBackStackChangedListener { updateHomeAsUp(isHomeAsUpEnabled()) }
    }

    /**
     * This method never hides the progress view again. Only the loadingEvent observer turns it off
     * with a value from the view model.
     */
    private fun registerUser(user: LoginCredentials) {
        setProgressVisible(true)
        loginDataViewModel.registerUser(user, this)
    }

    /**
     * With the back stack, the fragment is added on top and the one below stays in the container
     * until back is pressed; the action bar is also shown again, even if actionBarEvent hid it.
     * Without it, replace removes whatever the container holds.
     */
    private fun createFragmentTransaction(fragment: BaseFragment, tag: String, addToBackStack: Boolean):
            FragmentTransaction {
        return supportFragmentManager.beginTransaction().let {
            if (addToBackStack) {
                it.add(R.id.fragment_container, fragment, tag)
                it.addToBackStack(tag)
                supportActionBar?.show()
            } else {
                it.replace(R.id.fragment_container, fragment, tag)
            }
            it
        }
    }

    /**
     * String equals on a nullable receiver is false for null. So a missing action,
     * EMAIL_CODE_VERIFICATION and any unknown value all land in else.
     */
    private fun handleRegistrationAction(registrationAction: String?) {
        when {
            registrationAction.equals("PRELOGIN") -> {
                val fragment = PreLoginFragment.newInstance() as PreLoginFragment
                fragment.setContentState(intent.getIntExtra("prelogin_mode", 0))
                applyPreLoginExtras(intent, fragment)
                showFragment(fragment, PreLoginFragment.TAG)
            }
            registrationAction.equals("LOGIN") -> {
                val fragment = LoginFragment.newInstance() as LoginFragment
                // The email is prefilled only when the launching intent carries email_to_confirm.
                intent.getStringExtra("email_to_confirm")?.let { fragment.setEmail(it) }
                showFragment(fragment, LoginFragment.TAG)
            }
            registrationAction.equals("REGISTER") -> {
                // This branch builds the fragment with its constructor and sets no title, unlike
                // the registerEvent path.
                val fragment = RegisterFragment()
                showFragment(fragment, RegisterFragment.TAG)
            }
            else -> {
                val openForRegistration = intent.getBooleanExtra("arg_registration_confirm", true)
                // If neither source gives an email, no fragment is shown and the container stays
                // empty.
                getEmailToConfirm()?.let { emailToConfirm ->
                    val fragment = EmailVerificationFragment.newInstance(emailToConfirm, "", openForRegistration)
                    showFragment(fragment, EmailVerificationFragment.TAG, false, getString(R.string.verify_screen_title))
                }
            }
        }
    }

    /**
     * The intent extra wins whenever it is present, even if empty; only a missing extra falls back
     * to the email stored in AppPreferences.
     */
    private fun getEmailToConfirm(): String? {
        return if (intent.getStringExtra("email_to_confirm") != null) {
            intent.getStringExtra("email_to_confirm") ?: ""
        } else {
            AppPreferences.getInstance(this).getUserEmail()
        }
    }

    /**
     * Both trackers fire for every result, before any branch is chosen.
     */
    private fun handleLoginResult(user: LoginCredentials) {
        FeedbackTracker.trackLogin(this)
        Analytics.trackLogin()

        // Full credentials register the user; otherwise an update_email request closes with
        // RESULT_OK; otherwise an email alone reopens login prefilled. Example: email "a@b",
        // password "" and no update_email reopens login with "a@b". An empty email without the
        // flag does nothing beyond tracking.
        if (user.email.isNotEmpty() && user.password.isNotEmpty()) {
            registerUser(user)
        } else if (intent.getBooleanExtra("update_email", false)) {
            setResult(Activity.RESULT_OK)
            finish()
        } else if (user.email.isNotEmpty()) {
            val fragment = LoginFragment()
            fragment.setEmail(user.email)
            // Not added to the back stack: replace swaps out the fragments currently in the
            // container.
            showFragment(fragment, LoginFragment.TAG)
        }
    }

    /**
     * Only 404, 401 and 403 produce a dialog. Any other code, or a state with no error, is ignored
     * without feedback.
     */
    private fun handleErrorResponse(errorState: LoginErrorState?) {
        errorState ?: return
        errorState.error?.let { error ->
            when (error.code) {
                HttpURLConnection.HTTP_NOT_FOUND, HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    showErrorDialog(error.message)
                }
                HttpURLConnection.HTTP_FORBIDDEN -> {
                    val email = errorState.email
                    val password = errorState.password
                    // Without both stored credentials, a 403 shows no dialog at all.
                    if (email != null && password != null) {
                        // Pressing the button retries login with the same email and password, with
                        // the third LoginCredentials argument set to true.
                        MessageDialog.newInstance(0, error.message).setOnButtonClickListener { _, _ ->
                            loginFlowViewModel.login(LoginCredentials(email, password, true))
                        }.show(supportFragmentManager.beginTransaction(), "ConfirmAccountDialog")
                    }
                }
            }
        }
    }

    /**
     * The timestamp makes each tag distinct, so repeated errors each get their own dialog.
     */
    private fun showErrorDialog(errorMessage: String?) {
        MessageDialog.newInstance(0, errorMessage).show(
            supportFragmentManager.beginTransaction(), "Dialog" + System.currentTimeMillis()
        )
    }

    private fun setActionBarVisible(visible: Boolean) {
        supportActionBar?.also { actionBar ->
            if (visible) {
                actionBar.show()
            } else {
                actionBar.hide()
            }
        }
    }

    /**
     * The result intent is the launching intent itself, so every extra the caller passed goes back
     * with ARG_NEWSLETTER added.
     */
    private fun finishWithNewsletter(checked: Boolean) {
        val resultIntent = intent
        resultIntent.putExtras(intent)
        resultIntent.putExtra("ARG_NEWSLETTER", checked)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun finishCancelled() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun setProgressVisible(visible: Boolean) {
        val progressView = findViewById<RelativeLayout>(R.id.progress_bar_intro)
        // The ?. skips the update when no view with that id is found.
        progressView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Each extra is applied only when it is present and non-empty; an empty title leaves the
     * headline as the fragment sets it.
     */
    private fun applyPreLoginExtras(activityIntent: Intent, fragment: PreLoginFragment) {
        activityIntent.getStringExtra("title")?.takeIf { it.isNotEmpty() }?.let {
            fragment.setLoginContentHeadline(it)
        }
        activityIntent.getStringExtra("description")?.takeIf { it.isNotEmpty() }?.let {
            fragment.setLoginContentCopy(it)
        }
        activityIntent.getStringExtra("imageId")?.takeIf { it.isNotEmpty() }?.let {
            fragment.downloadImage(it)
        }
    }

    /**
     * The title is set before commit. Commit is asynchronous, so the fragment appears only after
     * this call returns.
     */
    private fun showFragment(fragment: BaseFragment, tag: String, addToBackStack: Boolean = false, title: String = "") {
        applyTitle(fragment, title)
        createFragmentTransaction(fragment, tag, addToBackStack).commit()
    }
}
