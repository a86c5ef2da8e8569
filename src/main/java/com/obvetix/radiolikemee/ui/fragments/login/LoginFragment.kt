/*
 * Reads the email and password and hands them to the login flow view model, which also opens the
 * password reset and registration screens. An email set beforehand prefills the field.
 */
package com.obvetix.radiolikemee.ui.fragments.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.obvetix.radiolikemee.ui.fragments.BaseFragment
import de.regiocast.radio90s90s.R
import x3.LoginCredentials

/** Email and password form; links to the password reset and the registration. */
class LoginFragment : BaseFragment() {
    companion object {
        const val TAG = "LoginFragment"

        @JvmStatic
        fun newInstance(): BaseFragment = LoginFragment()
    }

    /**
     * Kept in a field and read only in onCreateView.
     */
    private var email: String? = null

    /** Prefills the email; may be called before the view exists. */
    fun setEmail(email: String) {
        this.email = email
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        val emailField = view.findViewById<EditText>(R.id.loginEmail)
        val passwordField = view.findViewById<EditText>(R.id.loginPassword)
        // Applied each time the view is made.
        email?.let { emailField.setText(it) }
        // All three buttons do nothing when loginFlowViewModel is null, that is, outside
        // RegisterActivity.
        view.findViewById<View>(R.id.loginButton).setOnClickListener {
            // The email is trimmed and the password is taken as typed; this form passes false as
            // the third value.
            loginFlowViewModel?.login(LoginCredentials(emailField.text.toString().trim(), passwordField.text.toString(), false))
        }
        view.findViewById<View>(R.id.loginForgotPassword).setOnClickListener { loginFlowViewModel?.showForgotPassword() }
        view.findViewById<View>(R.id.loginRegister).setOnClickListener { loginFlowViewModel?.showRegistration() }
        return view
    }
}
