/*
 * Shows the email login form and pre-fills the address from the fragment's "email" argument.
 * Register, confirm and forgot-password each send a tracking event first. Register and confirm are
 * then routed to the host AlbeDorFragmentLoginActivity, and forgot-password opens a web page.
 * Confirm reads both fields, stops at the first one the host's validators reject, and only then
 * hands trimmed credentials to the host.
 */
package app.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.zenvario.SdkUrls
import games.damo.albedor.entities.EmailPasswordCredentials
import app.tracking.EventSender
import games.damo.gamekit.R
import games.damo.albedor.android.activity.AlbeDorFragmentLoginActivity
import games.damo.albedor.android.activity.AlbeDorWebActivity
import games.damo.albedor.android.view.IconFontTextView

class EmailLoginFragment : PaymentCancelFragment() {

    private lateinit var albeDorFragmentLoginActivity: AlbeDorFragmentLoginActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a AlbeDorFragmentLoginActivity, or this cast throws ClassCastException
        // when the fragment is created.
        albeDorFragmentLoginActivity = activity as AlbeDorFragmentLoginActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.albedor_view_email_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventSender.getInstance().sendEvent("Dialog_login_by_email")
        // The back icon is hidden when the host's static backEnabled flag is false.
        if (!AlbeDorFragmentLoginActivity.backEnabled) {
            requireView().findViewById<IconFontTextView>(R.id.albedor_login_back).visibility =
                View.GONE
        }

        val input = requireView().findViewById<AppCompatEditText>(R.id.albedor_email)
        // With no arguments, or no "email" key, the field starts empty.
        input.setText(arguments?.getString("email") ?: "")
        requireView().findViewById<AppCompatTextView>(R.id.albedor_go_register)
            .setOnClickListener {
                onRegisterClick(it)
            }

        requireView().findViewById<AppCompatButton>(R.id.albedor_submit).setOnClickListener {
            onConfirmClick(it)
        }

        requireView().findViewById<AppCompatTextView>(R.id.albedor_fogget_password)
            .setOnClickListener {
                onForgetPasswordClick(it)
            }

    }

    private fun onRegisterClick(view: View) {
            EventSender.getInstance()
                .sendEvent("Dialog_login_by_email_Go_to_register")
            // The host switches to the signup screen. This fragment keeps no state that needs
            // saving first.
            albeDorFragmentLoginActivity.showSignupFragment()
    }

    private fun onConfirmClick(view: View) {
            EventSender.getInstance()
                .sendEvent("Dialog_login_by_email_confirm")
        submitLogin()
    }

    private fun onForgetPasswordClick(view: View) {
            EventSender.getInstance()
                .sendEvent("Dialog_login_by_email_forget_password")
        // Forgot-password has no in-app flow here. It opens a web activity at the customer URL
        // built by SdkUrls.
        AlbeDorWebActivity.start(albeDorFragmentLoginActivity, SdkUrls.shared.buildCustomerUrl())
    }

    private fun submitLogin() {
        // Retrieve the email from email edit text field
        val email = requireView().findViewById<AppCompatEditText>(R.id.albedor_email).text.toString()

        // Validate email
        if (!albeDorFragmentLoginActivity.validateEmail(email)) {
            return
        }

        val password =
            requireView().findViewById<AppCompatEditText>(R.id.albedor_password)
                .text.toString()

        // Validate Password
        if (!albeDorFragmentLoginActivity.validatePassword(password)) {
            return
        }

        // The host performs the actual login with these credentials.
        albeDorFragmentLoginActivity.submitCredentials(EmailPasswordCredentials(email.trim(), password.trim()))
    }
}
