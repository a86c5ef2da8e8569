/*
 * Shows which email was sent a code, takes the code and asks ConsentStore to verify it through the
 * login flow view model. On success the flow gets the email and the stored password through
 * onEmailVerified; on failure an error dialog shows the error's message. Outside RegisterActivity
 * the view model is null and the button does nothing.
 */
package com.obvetix.radiolikemee.ui.fragments.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import account.ConsentStore
import c5.CheckResult
import com.obvetix.radiolikemee.ui.fragments.BaseFragment
import de.regiocast.radio90s90s.R
import i4.MessageDialog
import x3.LoginCredentials

/**
 * Checks the code mailed to an email: a new account's (with its password, to sign in after) or a
 * changed email of the profile (no password).
 */
class EmailVerificationFragment : BaseFragment() {
    companion object {
        const val TAG = "EmailVerificationFragment"
        private const val ARG_EMAIL = "email"
        private const val ARG_PASSWORD = "password"
        /**
         * This flag only picks the info text; the verify request is the same either way.
         */
        private const val ARG_REGISTRATION = "registration"

        @JvmStatic
        fun newInstance(email: String, password: String, openForRegistration: Boolean): BaseFragment =
            EmailVerificationFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_EMAIL, email)
                    putString(ARG_PASSWORD, password)
                    putBoolean(ARG_REGISTRATION, openForRegistration)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_email_verification, container, false)
        val args = requireArguments()
        // A missing email reads as empty and is still sent.
        val email = args.getString(ARG_EMAIL, "")
        view.findViewById<TextView>(R.id.verifyInfo).text = getString(
            if (args.getBoolean(ARG_REGISTRATION)) R.string.verify_info_registration else R.string.verify_info_email, email)
        view.findViewById<View>(R.id.verifyButton).setOnClickListener {
            val code = view.findViewById<EditText>(R.id.verifyCode).text.toString().trim()
            // A non-null result counts as success. Any other reply shows the error's message,
            // which may be null, and only while the fragment is added.
            loginFlowViewModel?.request<CheckResult>({ ConsentStore.getInstance(requireContext()).verifyEmail(email, code, it) }) { result, error ->
                if (result != null) loginFlowViewModel?.onEmailVerified(LoginCredentials(email, args.getString(ARG_PASSWORD, "")))
                else if (isAdded) MessageDialog.newInstance(0, error?.message).show(parentFragmentManager, "Dialog")
            }
        }
        return view
    }
}
