package v4

import c5.ErrorInfo

/** A failed login with the credentials it used, so a 403 can be retried with confirm set. */
data class LoginErrorState(val error: ErrorInfo?, val email: String?, val password: String?)
