/*
 * Takes an email and asks ConsentStore, through the login flow view model, to send a password
 * reset. On success a dialog shows the server's message and its button pops this screen; on
 * failure a dialog shows the error's message.
 */
package com.obvetix.radiolikemee.ui.fragments.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import account.ConsentStore
import c5.CheckResult
import com.obvetix.radiolikemee.ui.fragments.BaseFragment
import de.regiocast.radio90s90s.R
import i4.MessageDialog

/** Asks the server to send a password reset link to an email; back to the login once sent. */
class ForgotPasswordFragment : BaseFragment() {
    companion object {
        const val TAG = "ForgotPasswordFragment"

        @JvmStatic
        fun newInstance(): BaseFragment = ForgotPasswordFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_forgot_password, container, false)
        view.findViewById<View>(R.id.forgotButton).setOnClickListener {
            val email = view.findViewById<EditText>(R.id.forgotEmail).text.toString().trim()
            // Nothing is sent when the host is not RegisterActivity, since loginFlowViewModel is
            // then null.
            loginFlowViewModel?.request<CheckResult>({ ConsentStore.getInstance(requireContext()).resetPassword(email, it) }) { result, error ->
                if (!isAdded) return@request
                if (result != null) {
                    // Type 1 is the success dialog.
                    MessageDialog.newInstance(1, result.message)
                        .setOnButtonClickListener { _, _ -> parentFragmentManager.popBackStack() }
                        .show(parentFragmentManager, "Dialog")
                } else {
                    MessageDialog.newInstance(0, error?.message).show(parentFragmentManager, "Dialog")
                }
            }
        }
        return view
    }
}
