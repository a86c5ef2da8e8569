/*
 * Collects a sign-up: email, password, newsletter choice and a title picked on another screen. The
 * title comes back as a local broadcast, which genderReceiver stores and writes into the title
 * field. The receiver is registered when the view is built and unregistered when it is destroyed.
 * The register button hands the data to ConsentStore through the login flow's view model. A result
 * moves the flow on to verification with the same credentials, and an error shows a message
 * dialog.
 */
package com.obvetix.radiolikemee.ui.fragments.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import account.ConsentStore
import c5.CheckResult
import com.obvetix.radiolikemee.commons.Gender
import com.obvetix.radiolikemee.ui.fragments.BaseFragment
import de.regiocast.radio90s90s.R
import i4.MessageDialog
import x3.LoginCredentials

/** New account: title, email, password and newsletter; the server mails a code to confirm it. */
class RegisterFragment : BaseFragment() {
    companion object {
        const val TAG = "RegisterFragment"

        @JvmStatic
        fun newInstance(): BaseFragment = RegisterFragment()
    }

    /**
     * Kept on the fragment rather than the view, so a title picked earlier is written back into
     * the field when onCreateView builds a new view.
     */
    private var gender: Gender? = null
    private lateinit var titleField: EditText

    /** The title picked on SelectTitleFragment. */
    private val genderReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra sets gender to null and leaves the field's text as it was.
            gender = intent.getSerializableExtra("genderSelected") as Gender?
            gender?.let { titleField.setText(it.titleRes) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_register, container, false)
        titleField = view.findViewById(R.id.registerTitle)
        gender?.let { titleField.setText(it.titleRes) }
        // Sends along the text the field shows now, so the title list can mark the current choice.
        titleField.setOnClickListener { loginFlowViewModel?.selectTitle(titleField.text.toString()) }
        view.findViewById<View>(R.id.registerPrivacy).setOnClickListener { loginFlowViewModel?.showPrivacy() }
        view.findViewById<View>(R.id.registerButton).setOnClickListener {
            // The email is trimmed, but the password is taken exactly as typed.
            val credentials = LoginCredentials(view.findViewById<EditText>(R.id.registerEmail).text.toString().trim(),
                view.findViewById<EditText>(R.id.registerPassword).text.toString())
            val newsletter = view.findViewById<CheckBox>(R.id.registerNewsletter).isChecked
            loginFlowViewModel?.request<CheckResult>({
                // When no title was picked, gender?.code sends null. The result lambda shows the
                // error dialog only while isAdded, so a late failure after leaving the screen does
                // not touch the fragment manager.
                ConsentStore.getInstance(requireContext()).register(credentials.email, credentials.password, gender?.code, newsletter, it)
            }) { result, error ->
                if (result != null) loginFlowViewModel?.showVerification(credentials)
                else if (isAdded) MessageDialog.newInstance(0, error?.message).show(parentFragmentManager, "Dialog")
            }
        }
        // Registered once per view and paired with the unregister in onDestroyView, so a rebuilt
        // view does not leave an extra receiver behind.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(genderReceiver, IntentFilter("genderAction"))
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(genderReceiver)
    }
}
