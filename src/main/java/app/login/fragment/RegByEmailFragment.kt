/*
 * Registers an account with email and password inside the login activity, behind a
 * terms-of-service checkbox. A confirm tap logs an event and then checks the checkbox. If it is
 * unticked, the tap shows a toast, shakes the policy block and stops there. Otherwise
 * submitRegistration asks the host to validate the email, then the password, returning at the
 * first failure. It then passes trimmed EmailPasswordCredentials to loginWithCredentials. The host
 * reference is cast and stored in onCreate, and both validation and submission go through it.
 */
package app.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import games.damo.albedor.entities.EmailPasswordCredentials
import app.dialog.ToastUtil
import app.tracking.EventSender
import games.damo.albedor.android.activity.AlbeDorFragmentLoginActivity
import games.damo.albedor.android.view.IconFontTextView
import games.damo.albedor.android.view.PolicyTextView
import org.cocos2dx.lua.R.anim as AnimIds
import org.cocos2dx.lua.R.id as GameKitIds
import org.cocos2dx.lua.R.layout as LayoutIds
import org.cocos2dx.lua.R.string as StringIds

class RegByEmailFragment : PaymentCancelFragment() {

    /**
     * Set in onCreate; submitRegistration depends on it for validation and submission.
     */
    private lateinit var albeDorFragmentLoginActivity: AlbeDorFragmentLoginActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        albeDorFragmentLoginActivity = activity as AlbeDorFragmentLoginActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.reg_by_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventSender.factory.instance.sendEvent("Dialog_reg_by_email")

        // Hide close icon if not allowed
        if (!AlbeDorFragmentLoginActivity.backEnabled) {
            // The same rule as the other login screens: with back disabled, the close icon is
            // removed for the life of this view.
            requireView().findViewById<IconFontTextView>(GameKitIds.albedor_close).visibility = View.GONE
        }

        // Set policy text
        requireView().findViewById<PolicyTextView>(GameKitIds.albedor_policy_text).setContent(
            resources.getString(
                StringIds.albedor_agree_read_policy
            )
        )

        // Confirm button
        requireView().findViewById<AppCompatButton>(GameKitIds.albedor_confirm_button).setOnClickListener {
            // Logged before the checkbox check, so the event counts every tap, including rejected
            // ones.
            EventSender.factory.instance.sendEvent("Dialog_reg_by_email_confirm")
            // Check policy checkbox
            val checkBox = requireView().findViewById<CheckBox>(GameKitIds.albedor_policy_checkbox)
            // The checkbox state is read at click time, so ticking it after a rejected tap lets
            // the next tap through.
            if (!checkBox.isChecked) {
                ToastUtil.showMessage(getString(StringIds.albedor_comfirm_service))
                val animation = AnimationUtils.loadAnimation(activity, AnimIds.albedor_shake)
                requireView().findViewById<RelativeLayout>(GameKitIds.albedor_policy_layout)
                    .startAnimation(animation)
                // Leaves only the click lambda, so submitRegistration is skipped for this tap.
                return@setOnClickListener
            }
            submitRegistration()
        }
    }

    private fun submitRegistration() {
        val accountInput = requireView().findViewById<AppCompatEditText>(GameKitIds.albedor_email)

        if (!albeDorFragmentLoginActivity.validateEmail(accountInput.text.toString())) return

        val passwordInput = requireView().findViewById<AppCompatEditText>(GameKitIds.albedor_password)

        if (!albeDorFragmentLoginActivity.validatePassword(passwordInput.text.toString())) return

        // Registration ends in loginWithCredentials on the host, not submitCredentials as on the
        // phone password screen.
        albeDorFragmentLoginActivity.loginWithCredentials(
            EmailPasswordCredentials(
                accountInput.text.toString().trim(),
                passwordInput.text.toString().trim()
            )
        )
    }
}
