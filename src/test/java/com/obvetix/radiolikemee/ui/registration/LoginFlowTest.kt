/*
 * Tests login, registration, consent and profile screens against TestServer, using real activities
 * and the ConsentStore singleton. Before each test the view-model factory singleton is cleared and
 * the main config loaded. Helpers then either call ConsentStore directly (await, login, account)
 * to prepare accounts, or drive activities with click and type and read outcomes through the
 * dialog helpers. caller is a plain activity that only serves as the starting context for
 * RegisterActivity intents. Tests needing a logged-in user call account first. startTasks and
 * openProfile return only once profileContainer is visible.
 */
package com.obvetix.radiolikemee.ui.registration

import account.ConsentStore
import analytics.FeedbackTracker
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.onboarding.MainConfigLoader
import app.onboarding.OnboardingActivity
import auth.LoginCallback
import c5.CheckResult
import c5.ErrorInfo
import c5.FavoriteResponse
import c5.ProfileResponse
import c5.ProfileUpdateRequest
import com.obvetix.radiolikemee.MainActivity
import com.obvetix.radiolikemee.ui.fragments.login.EmailVerificationFragment
import com.obvetix.radiolikemee.ui.fragments.login.ForgotPasswordFragment
import com.obvetix.radiolikemee.ui.fragments.login.LoginFragment
import com.obvetix.radiolikemee.ui.fragments.login.PreLoginFragment
import com.obvetix.radiolikemee.ui.fragments.login.RegisterFragment
import com.obvetix.radiolikemee.ui.fragments.login.SelectTitleFragment
import com.obvetix.radiolikemee.ui.tasks.TasksActivity
import de.regiocast.radio90s90s.R
import i4.MessageDialog
import login.LoginResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import server.TestServer
import testing.AppTest

/** The login flow from RegisterActivity's intents, and the profile on the tasks screen and in settings, against the server stand-in. */
class LoginFlowTest : AppTest() {
    private val context = RuntimeEnvironment.getApplication()
    private val store = ConsentStore.getInstance(context)
    /**
     * Built on first use, so each test instance creates its own caller activity after
     * Robolectric's environment is ready.
     */
    private val caller by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    companion object {
        /**
         * Every account and every login helper call uses this one password.
         */
        private const val PW = "secret1"
    }

    @Before
    fun loadMainConfig() {
        // The view-model factory keeps the first test's Application (one per process on a device)
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        var done = false
        // Success sets the flag and a load error is rethrown, so a failed config load fails the
        // test instead of hanging in waitFor.
        MainConfigLoader(context, { done = true }, { throw it }, {}).start()
        waitFor { done }
    }

    private fun <T> await(call: (ConsentStore.Callback<T>) -> Unit): T? {
        // A Pair, so that a finished call with null data can be told apart from no answer yet.
        var answer: Pair<T?, ErrorInfo?>? = null
        call(object : ConsentStore.Callback<T> {
            override fun onResult(data: T?, error: ErrorInfo?) { answer = data to error }
        })
        waitFor { answer != null }
        // The error is dropped; callers that need it use login, or check for null data.
        return answer!!.first
    }

    /** Logs in through the service layer; the error, or null on success. */
    private fun login(email: String): ErrorInfo? {
        var answer: ErrorInfo? = null
        var done = false
        store.login(email, PW, false, object : LoginCallback<LoginResponse> {
            override fun onSuccess(result: LoginResponse) { done = true }
            override fun onError(error: ErrorInfo) { answer = error; done = true }
        })
        waitFor { done }
        // Null after onSuccess, so assertNull(login(...)) checks a successful login.
        return answer
    }

    /** A confirmed, logged-in account with the newsletter; [named] fills its required fields (no topics left). */
    private fun account(email: String, named: Boolean) {
        await<CheckResult> { store.register(email, PW, null, true, it) }
        // The verification code comes from TestServer, so the account is confirmed before login.
        await<CheckResult> { store.verifyEmail(email, TestServer.codeFor(email), it) }
        assertNull(login(email))
        // The names typed here are Ann and Lee; unnamed accounts keep empty required fields, which
        // the tasks-screen tests rely on.
        if (named) await<FavoriteResponse> {
            store.updateProfile(context, ProfileUpdateRequest(null, null, null, "Ann", "Lee", null, null, null, null, null), it)
        }
    }

    /**
     * setup() runs create, start and resume, so the activity's views are ready when this returns.
     */
    private fun start(intent: Intent) = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()

    private fun startTasks(): TasksActivity {
        val tasks = Robolectric.buildActivity(TasksActivity::class.java, TasksActivity.createIntent(context)).setup().get()
        // The container turns visible only once the profile is shown, so callers can read its
        // fields at once.
        waitFor { tasks.findViewById<View>(R.id.profileContainer).visibility == View.VISIBLE }
        return tasks
    }

    /** The profile as a logged-in user opens it: MainActivity's settings tab, its first entry. */
    private fun openProfile(): MainActivity {
        val main = startMain().get()
        // Child 3 of the navigation view is the settings tab, and its row 0 is the profile.
        main.findViewById<ViewGroup>(R.id.bottomNavigationView).getChildAt(3).performClick()
        shadowOf(getMainLooper()).idle()
        main.findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { main.findViewById<View>(R.id.profileContainer)?.visibility == View.VISIBLE }
        return main
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(getMainLooper()).idle()
    }

    private fun type(activity: Activity, id: Int, text: String?) = activity.findViewById<EditText>(id).setText(text)

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun shown(activity: FragmentActivity, tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) != null

    private fun dialog(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull()?.dialog as AlertDialog?

    private fun dialogMessage(activity: FragmentActivity): String {
        waitFor { dialog(activity) != null }
        // Reads the text from the AlertDialog's standard message view.
        return dialog(activity)!!.findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    @Test
    fun preLoginShowsEachModesContentAndLeadsToLoginAndRegistration() {
        // These are static fields on PreLoginFragment, loaded once and shared by all four modes
        // below.
        waitFor { PreLoginFragment.contentLoaded && listOf(PreLoginFragment.generalImage, PreLoginFragment.favoritesImage,
            PreLoginFragment.loginContentImage, PreLoginFragment.messengerImage).all { it != null } }
        val headlines = listOf("Welcome", "Your favourites", "Members only", "Studio chat")
        val copies = listOf("Log in for more 90s.", "Log in to keep your favourite stations.", "Log in to see this.",
            "Log in to chat with the studio.")
        // The mode indexes both lists. Mode 0 leads to login, mode 1 to registration, and modes 2
        // and 3 close the activity.
        for (mode in 0..3) {
            val activity = start(RegisterActivity.createPreLoginIntent(caller, mode))
            assertEquals(headlines[mode], text(activity, R.id.prelogin_title))
            assertEquals(copies[mode], text(activity, R.id.prelogin_description))
            assertTrue(activity.findViewById<ImageView>(R.id.prelogin_image).drawable is BitmapDrawable)
            when (mode) {
                0 -> click(activity, R.id.prelogin_login_button).also { assertTrue(shown(activity, LoginFragment.TAG)) }
                1 -> click(activity, R.id.prelogin_register_button).also { assertTrue(shown(activity, RegisterFragment.TAG)) }
                else -> click(activity, R.id.prelogin_close_button).also { assertTrue(activity.isFinishing) }
            }
        }
        // turned on the registration screen: it stays, and Back leads to the pre-login screen
        val controller = Robolectric.buildActivity(RegisterActivity::class.java, RegisterActivity.createPreLoginIntent(caller, 1)).setup()
        // recreate rebuilds the activity as a configuration change would, and the restored back
        // stack keeps RegisterFragment on top.
        click(controller.get(), R.id.prelogin_register_button)
        val turned = controller.recreate().get()
        shadowOf(getMainLooper()).idle()
        assertTrue(turned.supportFragmentManager.findFragmentById(R.id.fragment_container) is RegisterFragment)
        turned.onBackPressed()
        shadowOf(getMainLooper()).idle()
        assertTrue(turned.supportFragmentManager.findFragmentById(R.id.fragment_container) is PreLoginFragment)
    }

    @Test
    fun loginReturnsTheCallersExtrasWithTheNewsletterFlagOrShowsTheError() {
        account("ann@example.com", named = true)
        val activity = start(RegisterActivity.createLoginIntent(caller).putExtra("selected_menu_item", "alarm"))
        type(activity, R.id.loginEmail, "ann@example.com")
        type(activity, R.id.loginPassword, "wrong-password")
        click(activity, R.id.loginButton)
        // The server's error text is shown in the message dialog, and the screen stays open for
        // another try.
        assertEquals("Wrong password", dialogMessage(activity))
        type(activity, R.id.loginPassword, PW)
        click(activity, R.id.loginButton)
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The caller's extra is passed through unchanged next to ARG_NEWSLETTER, which is true
        // because the account was registered by account().
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("ARG_NEWSLETTER", false))
        assertEquals("alarm", shadowOf(activity).resultIntent.getStringExtra("selected_menu_item"))
    }

    @Test
    fun unconfirmedLoginRetriesWithConfirmAndOpensTheCodeScreen() {
        // Registered but never verified, so logging in fails with the confirmation prompt.
        await<CheckResult> { store.register("bo@example.com", PW, null, false, it) }
        val firstCode = TestServer.codeFor("bo@example.com")
        val activity = start(RegisterActivity.createLoginIntent(caller))
        type(activity, R.id.loginEmail, "bo@example.com")
        type(activity, R.id.loginPassword, PW)
        click(activity, R.id.loginButton)
        assertTrue(dialogMessage(activity).startsWith("Please confirm"))
        // The positive button retries the login with confirmation, which makes the server issue a
        // new code; the code comparison below proves it.
        dialog(activity)!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { shown(activity, EmailVerificationFragment.TAG) }
        assertNotEquals(firstCode, TestServer.codeFor("bo@example.com"))
    }

    @Test
    fun registrationVerifiesTheEmailLogsInAndOpensTheTasksScreen() {
        val activity = start(RegisterActivity.createPreLoginIntent(caller, 0))
        click(activity, R.id.prelogin_register_button)
        type(activity, R.id.registerEmail, "cy@example.com")
        type(activity, R.id.registerPassword, PW)
        click(activity, R.id.registerButton)
        waitFor { shown(activity, EmailVerificationFragment.TAG) }
        type(activity, R.id.verifyCode, TestServer.codeFor("cy@example.com"))
        click(activity, R.id.verifyButton)
        waitFor { activity.isFinishing }
        assertTrue(store.isLoggedIn())
        // Registration ends with RESULT_CANCELED and starts TasksActivity instead of returning to
        // the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(TasksActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun forgotPasswordSendsTheResetLinkAndGoesBack() {
        await<CheckResult> { store.register("di@example.com", PW, null, false, it) }
        val activity = start(RegisterActivity.createLoginIntent(caller))
        click(activity, R.id.loginForgotPassword)
        type(activity, R.id.forgotEmail, "di@example.com")
        click(activity, R.id.forgotButton)
        assertEquals("A link to reset the password was sent to di@example.com", dialogMessage(activity))
        // Confirming the message pops the forgot-password screen.
        dialog(activity)!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertFalse(shown(activity, ForgotPasswordFragment.TAG))
    }

    @Test
    fun privacySwitchesShowAndStoreTheirConsentsAndTheOptOutTextLoads() {
        // Personal data turned off, so the registration privacy screen starts with its
        // notifications hint visible.
        FeedbackTracker.setPersonalDataEnabled(context, false)
        val activity = start(RegisterActivity.createPreLoginIntent(caller, 0))
        click(activity, R.id.prelogin_register_button)
        click(activity, R.id.registerPrivacy)
        val consents = mapOf<Int, (Context) -> Boolean>(R.id.switchCrashlytics to FeedbackTracker::isCrashlyticsEnabled,
            R.id.switchFirebaseAnalytics to FeedbackTracker::isFirebaseAnalyticsEnabled,
            R.id.switchAdjustAnalytics to FeedbackTracker::isAdjustAnalyticsEnabled,
            R.id.switchKruxAnalytics to FeedbackTracker::isKruxAnalyticsEnabled,
            R.id.switchAdswizzAnalytics to FeedbackTracker::isAdswizzAnalyticsEnabled,
            R.id.switchSQSAnalytics to FeedbackTracker::isSqsAnalyticsEnabled,
            R.id.switchPersonalData to FeedbackTracker::isPersonalDataEnabled)
        val notificationsInfo = activity.findViewById<View>(R.id.textViewNotificationsInfo)
        assertEquals(View.VISIBLE, notificationsInfo.visibility)
        for ((id, stored) in consents) {
            val switch = activity.findViewById<SwitchCompat>(id)
            // mapOf keeps insertion order, so personal data is toggled last. It is the only switch
            // that starts unchecked.
            assertEquals(id != R.id.switchPersonalData, switch.isChecked)
            switch.performClick()
            // Each click is stored at once, so the stored consent matches the switch right after
            // it.
            assertEquals(switch.isChecked, stored(context))
        }
        // Once personal data is on, the notifications hint becomes INVISIBLE.
        assertEquals(View.INVISIBLE, notificationsInfo.visibility)
        waitFor { activity.findViewById<View>(R.id.linearLayoutContent).visibility == View.VISIBLE }
        // The opt-out text reaches the WebView through loadDataWithBaseURL once the content
        // container shows.
        assertTrue(shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("Opt-out"))
    }

    @Test
    fun selectedTitleReachesTheProfile() {
        // Unnamed, so the tasks screen asks for the missing profile fields.
        account("ed@example.com", named = false)
        val tasks = startTasks()
        click(tasks, R.id.selectTitle)
        tasks.supportFragmentManager.findFragmentByTag(SelectTitleFragment.TAG)!!.requireView()
            .findViewById<LinearLayout>(R.id.selectTitleList).getChildAt(1).performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(tasks.getString(R.string.gender_female), text(tasks, R.id.selectTitle))
        assertFalse(shown(tasks, SelectTitleFragment.TAG))
    }

    @Test
    fun profileMarksRequiredFieldsRefusesBadValuesAndSaves() {
        account("fay@example.com", named = false)
        val tasks = startTasks()
        assertEquals("fay@example.com", text(tasks, R.id.emailET))
        // Required fields carry a trailing asterisk in their hint; the postal code does not.
        assertEquals("Vorname*", tasks.findViewById<EditText>(R.id.firstNameET).hint.toString())
        assertEquals("PLZ", tasks.findViewById<EditText>(R.id.zipCodeET).hint.toString())
        // The inputs add up: values typed in one round stay for the next. Each round fixes the
        // previous error and adds a new bad value.
        for ((input, error) in listOf(listOf(R.id.lastNameET to "Lee") to R.string.profile_error_multiple_is_empty,
            listOf(R.id.firstNameET to "Fay", R.id.zipCodeET to "123") to R.string.profile_error_invalid_zip_code,
            listOf(R.id.zipCodeET to "12345", R.id.phoneET to "12") to R.string.profile_error_invalid_phone_number)) {
            input.forEach { type(tasks, it.first, it.second) }
            click(tasks, R.id.buttonProfileSave)
            assertEquals(tasks.getString(error), ShadowToast.getTextOfLatestToast())
        }
        type(tasks, R.id.phoneET, "030 1234567")
        click(tasks, R.id.buttonProfileSave)
        // A valid save finishes the tasks screen, and the saved values are then read back from the
        // server.
        waitFor { tasks.isFinishing }
        val saved = await<ProfileResponse> { store.fetchProfile(tasks, it) }!!.profile!!
        assertEquals(listOf("Fay", "Lee", "12345", "030 1234567"), listOf(saved.firstName, saved.lastName, saved.zip, saved.phone))
    }

    @Test
    fun changedEmailIsConfirmedWithTheCodeScreen() {
        account("gus@example.com", named = true)
        val main = openProfile()
        // the code screen the profile opens; activities other screens start share the queue and are passed over
        fun codeScreen(): Intent {
            var request: Intent? = null
            waitFor { request = shadowOf(main).nextStartedActivityForResult?.intent?.takeIf { it.hasExtra("email_to_confirm") }; request != null }
            return request!!
        }
        type(main, R.id.emailET, "gus2@example.com")
        type(main, R.id.phoneET, "030 1234567")
        click(main, R.id.buttonProfileSave)
        val request = codeScreen()
        // The captured intent starts RegisterActivity directly, to act as the code screen.
        val verification = start(request)
        type(verification, R.id.verifyCode, TestServer.codeFor("gus2@example.com"))
        click(verification, R.id.verifyButton)
        waitFor { verification.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(verification).resultCode)
        // The code screen's result is handed back to the profile by hand.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null)
        assertFalse(main.isFinishing) // the tasks screen would close
        // changed again, the code screen left with Back: the confirmed email comes back
        type(main, R.id.emailET, "gus3@example.com")
        click(main, R.id.buttonProfileSave)
        // Cancelling the second code screen puts the confirmed address, gus2, back into the field;
        // the server keeps gus2 and the phone number.
        shadowOf(main).receiveResult(codeScreen(), Activity.RESULT_CANCELED, null)
        assertEquals("gus2@example.com", main.findViewById<TextView>(R.id.emailET).text.toString())
        val saved = await<ProfileResponse> { store.fetchProfile(main, it) }!!.profile!!
        assertEquals(listOf("gus2@example.com", "030 1234567"), listOf(saved.email, saved.phone))
        // opened again and left before the profile answers: the answer finds no screen
        main.onBackPressed()
        shadowOf(getMainLooper()).idle()
        withServerHeld {
            main.findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            shadowOf(getMainLooper()).idle()
            main.onBackPressed()
            shadowOf(getMainLooper()).idle()
        }
        // Waits until the server is idle before the test ends.
        waitForServer()
    }

    @Test
    fun deletingTheAccountAfterConfirmationLogsOut() {
        account("hal@example.com", named = true)
        val main = openProfile()
        click(main, R.id.profileDelete)
        // The positive button confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { !store.isLoggedIn() }
        assertEquals(OnboardingActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        // After deletion the server answers a login for that address with code 404.
        assertEquals(404, login("hal@example.com")!!.code)
    }

    @Test
    fun logOutAndContinueEndsTheSession() {
        account("ida@example.com", named = false)
        val tasks = startTasks()
        click(tasks, R.id.textViewLogOutAndContinue)
        // Both are checked without waiting: log-out and finishing happen within the click's idle.
        assertTrue(tasks.isFinishing)
        assertFalse(store.isLoggedIn())
    }
}
