package x3

/** confirm asks the server to send a new confirmation code for an unconfirmed account. */
data class LoginCredentials(val email: String, val password: String, val confirm: Boolean = false)
