package v4

import android.app.Activity
import androidx.lifecycle.LiveData
import login.LoginResponse
import x3.LoginCredentials

/** The login's outcome: a session (with the profile as status) or the error of the last attempt. */
interface LoginDataViewModel {
    val loginResult: LiveData<LoginResponse>
    val loginErrorState: LiveData<LoginErrorState?>

    /** Signs in the user whose email was just verified. */
    fun registerUser(credentials: LoginCredentials, activity: Activity)
}
