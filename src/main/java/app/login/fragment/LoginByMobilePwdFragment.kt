/*
 * Shows a phone-number-and-password login form inside the login activity and hands checked
 * credentials back to that activity. onCreate keeps the host cast to AlbeDorFragmentLoginActivity,
 * and the later validation and submit calls rely on that field being set. onViewCreated sends an
 * analytics event, hides the close icon when back is disabled, prefills the number from the
 * arguments and wires two clicks. The switch link passes the typed number to the code-login
 * screen. The confirm button runs submitPhoneLogin, which checks phone, then password, and stops
 * at the first failure before calling submitCredentials.
 */
package app.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import games.damo.albedor.entities.PhonePasswordCredentials
import app.tracking.EventSender
import games.damo.albedor.android.activity.AlbeDorFragmentLoginActivity
import games.damo.albedor.android.view.IconFontTextView
import games.damo.albedor.android.view.PhoneNumberView
import org.cocos2dx.lua.R.id as GameKitIds
import org.cocos2dx.lua.R.layout as LayoutIds

/**
 * Password login for a phone account. The host must be AlbeDorFragmentLoginActivity. The arguments
 * may carry "countrycode" and "phonenumber" to prefill the number field.
 */
class LoginByMobilePwdFragment : PaymentCancelFragment() {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var albeDorFragmentLoginActivity: AlbeDorFragmentLoginActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails if the fragment is attached to any other host, so this screen can only
        // live inside the login activity.
        albeDorFragmentLoginActivity = activity as AlbeDorFragmentLoginActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.login_by_mobile_pwd, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventSender.factory.instance.sendEvent("Dialog_login_by_mobile_pwd")

        // Hide close icon if not allowed
        if (!AlbeDorFragmentLoginActivity.backEnabled) {
            // backEnabled is read only when the view is built; a later change does not bring the
            // icon back.
            requireView().findViewById<IconFontTextView>(GameKitIds.albedor_close).visibility = View.GONE
        }

        // Load phone number from arguments
        requireView().findViewById<PhoneNumberView>(GameKitIds.albedor_phonenumber).apply {
            // Each key is applied only when present, so a missing argument or a null arguments
            // bundle leaves the field at the view's own default.
            arguments?.getString("countrycode")?.let { setCountryCode(it) }
        }
        requireView().findViewById<PhoneNumberView>(GameKitIds.albedor_phonenumber).apply {
            arguments?.getString("phonenumber")?.let { setPhoneNumber(it) }
        }

        // Switch to code login
        requireView().findViewById<AppCompatTextView>(GameKitIds.switchToCodeText)
            .setOnClickListener {
                // Reads the fields at click time, so the code-login screen gets what the user
                // typed, not the original arguments.
                EventSender.factory.instance.sendEvent("Dialog_login_by_mobile_pwd_switchtocode")
                (activity as AlbeDorFragmentLoginActivity).showPhoneVerification(
                    phoneNumber = requireView().findViewById<PhoneNumberView>(GameKitIds.albedor_phonenumber).getPhoneNumber(),
                    countryCode = requireView().findViewById<PhoneNumberView>(GameKitIds.albedor_phonenumber).getCountryCode()
                )
            }

        // Confirm button
        requireView().findViewById<AppCompatButton>(GameKitIds.albedor_confirm_button).setOnClickListener {
            submitPhoneLogin()
        }
    }

    /**
     * Returns silently on a failed check; any message to the user has to come from the activity's
     * validate methods.
     */
    private fun submitPhoneLogin() {
        EventSender.factory.instance.sendEvent("Dialog_login_by_mobile_pwd_confirm")
        val phone = requireView().findViewById<PhoneNumberView>(GameKitIds.albedor_phonenumber)
        if (!albeDorFragmentLoginActivity.validatePhone(
                phone.getPhoneNumber(),
                phone.getCountryCode()
            )
        ) return

        val passwordInput = requireView().findViewById<AppCompatEditText>(GameKitIds.albedor_password)

        // The check sees the raw text while only the submitted copy is trimmed, so " pw1 " is
        // checked as typed and sent as "pw1".
        if (!albeDorFragmentLoginActivity.validatePassword(passwordInput.text.toString())) return

        // The account is the country code directly followed by the number with no separator, e.g.
        // code "86" and number "1380000" give "861380000".
        albeDorFragmentLoginActivity.submitCredentials(
            PhonePasswordCredentials(
                phone.getCountryCode() + phone.getPhoneNumber(),
                passwordInput.text.toString().trim()
            )
        )
    }
}
