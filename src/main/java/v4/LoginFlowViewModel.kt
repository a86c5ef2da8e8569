package v4

import account.ConsentStore
import androidx.lifecycle.LiveData
import c5.ErrorInfo
import x3.LoginCredentials

/** The login flow's navigation: the screens post through it, RegisterActivity observes the events. */
interface LoginFlowViewModel {
    val newsletterEvent: LiveData<Boolean>
    val loadingEvent: LiveData<Boolean>
    val verifyEmailEvent: LiveData<LoginCredentials>
    val popBackStackEvent: LiveData<Any>
    val loginFlowResultEvent: LiveData<LoginCredentials>
    val selectTitleEvent: LiveData<String>
    val registerEvent: LiveData<Any>
    val loginEvent: LiveData<Any>
    val privacyEvent: LiveData<Any>
    val forgotPasswordEvent: LiveData<Any>
    val backEvent: LiveData<Any>
    val actionBarEvent: LiveData<Boolean>

    fun login(credentials: LoginCredentials)
    fun showLogin()
    fun showRegistration()
    fun showForgotPassword()
    fun showPrivacy()
    fun selectTitle(current: String)
    /** The account waits for the code mailed to credentials.email. */
    fun showVerification(credentials: LoginCredentials)
    fun onEmailVerified(credentials: LoginCredentials)
    /** Runs an account call with the progress shown; [done] gets its answer. */
    fun <T> request(call: (ConsentStore.Callback<T>) -> Unit, done: (T?, ErrorInfo?) -> Unit)
}
