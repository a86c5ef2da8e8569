/*
 * Backs the login flow with one set of LiveData fields: the screens write them through the show
 * and select methods, and the host activity observes them. The navigation methods only set a
 * value. request and login wrap an asynchronous account call, setting loadingEvent to true before
 * the call and to false in its callback. From the answer, login either publishes the session,
 * routes to email verification, or publishes the error together with the credentials it used. Most
 * fields are Event instances, which hand each value over only once.
 */
package v4

import account.ConsentStore
import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import auth.LoginCallback
import c5.ErrorInfo
import login.LoginResponse
import x3.LoginCredentials

/** One view model for the flow and the data side of the login, shared by RegisterActivity and its screens. */
class LoginViewModel(application: Application) : AndroidViewModel(application), LoginFlowViewModel, LoginDataViewModel {
    override val newsletterEvent = Event<Boolean>()
    /**
     * loadingEvent and actionBarEvent are plain MutableLiveData holding a state, so an observer
     * that subscribes again receives the current value again.
     */
    override val loadingEvent = MutableLiveData<Boolean>()
    override val verifyEmailEvent = Event<LoginCredentials>()
    override val popBackStackEvent = Event<Any>()
    override val loginFlowResultEvent = Event<LoginCredentials>()
    override val selectTitleEvent = Event<String>()
    override val registerEvent = Event<Any>()
    override val loginEvent = Event<Any>()
    override val privacyEvent = Event<Any>()
    override val forgotPasswordEvent = Event<Any>()
    override val backEvent = Event<Any>()
    override val actionBarEvent = MutableLiveData<Boolean>()
    override val loginResult = Event<LoginResponse>()
    override val loginErrorState = Event<LoginErrorState?>()

    /**
     * Unit only marks that the event happened; observers of these Any events react to the
     * emission, not to its content.
     */
    override fun showLogin() = loginEvent.setValue(Unit)
    override fun showRegistration() = registerEvent.setValue(Unit)
    override fun showForgotPassword() = forgotPasswordEvent.setValue(Unit)
    override fun showPrivacy() = privacyEvent.setValue(Unit)
    override fun selectTitle(current: String) = selectTitleEvent.setValue(current)
    override fun showVerification(credentials: LoginCredentials) = verifyEmailEvent.setValue(credentials)
    override fun onEmailVerified(credentials: LoginCredentials) = loginFlowResultEvent.setValue(credentials)

    override fun <T> request(call: (ConsentStore.Callback<T>) -> Unit, done: (T?, ErrorInfo?) -> Unit) {
        // Because .value is setValue, this method and call's callback must both run on the main
        // thread. If call never answers, the progress stays visible.
        loadingEvent.value = true
        call(object : ConsentStore.Callback<T> {
            override fun onResult(data: T?, error: ErrorInfo?) {
                loadingEvent.value = false
                done(data, error)
            }
        })
    }

    /** A login without a token answered a confirm retry: a new code went out, so the code screen follows. */
    override fun login(credentials: LoginCredentials) {
        // Like request, login sets the progress flag before the call and clears it in both
        // callbacks, so the callbacks are expected on the main thread.
        loadingEvent.value = true
        ConsentStore.getInstance(getApplication()).login(credentials.email, credentials.password, credentials.confirm,
            object : LoginCallback<LoginResponse> {
                override fun onSuccess(result: LoginResponse) {
                    loadingEvent.value = false
                    // Only a result that carries a token reaches loginResult. A token-less result
                    // sends the same credentials, including confirm, to verifyEmailEvent.
                    if (result.token == null) showVerification(credentials) else loginResult.value = result
                }

                override fun onError(error: ErrorInfo) {
                    loadingEvent.value = false
                    // Because the email and password travel with the error, the observer can build
                    // a new LoginCredentials for another attempt.
                    loginErrorState.value = LoginErrorState(error, credentials.email, credentials.password)
                }
            })
    }

    /**
     * Signing in after registration is the same login call with the same credentials.
     */
    override fun registerUser(credentials: LoginCredentials, activity: Activity) = login(credentials)

    /** An event is handed over once: a recreated RegisterActivity does not act on it again. */
    class Event<T> : MutableLiveData<T>() {
        // Set by setValue and cleared when a wrapped observer takes the value. The flag is shared,
        // so when several observers are attached, only the first one notified receives the value.
        private var pending = false

        override fun setValue(value: T?) {
            // pending is set before super.setValue because that call notifies active observers
            // synchronously, and they must already see it as true.
            pending = true
            super.setValue(value)
        }

        // Every observer is wrapped. When an observer attaches later, for example after the
        // activity is recreated, LiveData replays the last value to it. By then pending is false,
        // so the replay is swallowed.
        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) =
            super.observe(owner) { value -> if (pending) { pending = false; observer.onChanged(value) } }
    }
}
