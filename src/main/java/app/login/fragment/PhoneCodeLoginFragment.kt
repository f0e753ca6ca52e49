/*
 * Signs a user in with a phone number and a one-time code, inside a host
 * AlbeDorFragmentLoginActivity. onViewCreated fills the number field from the optional
 * "countrycode" and "phonenumber" arguments, hides the close icon when the host's backEnabled flag
 * is off, and links the code view to the phone view. Tapping confirm first requires the policy
 * checkbox. If it is unchecked, a toast appears and the policy row shakes. Otherwise submitCode
 * has the host validate the number and then the code, and passes the built credentials to the
 * host's submitCredentials.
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
import app.dialog.ToastUtil
import games.damo.albedor.entities.PhoneCodeCredentials
import app.tracking.EventSender
import games.damo.albedor.android.activity.AlbeDorFragmentLoginActivity
import games.damo.albedor.android.view.IconFontTextView
import games.damo.albedor.android.view.PhoneNumberView
import games.damo.albedor.android.view.PolicyTextView
import games.damo.albedor.android.view.VerificationCodeView
import org.cocos2dx.lua.R.anim as AnimIds
import org.cocos2dx.lua.R.id as GameKitIds
import org.cocos2dx.lua.R.layout as LayoutIds
import org.cocos2dx.lua.R.string as StringIds

internal class PhoneCodeLoginFragment : PaymentCancelFragment() {

    /**
     * The cast is deferred until first use and throws if the host is any other activity type;
     * onCreate forces it early.
     */
    private val loginActivity: AlbeDorFragmentLoginActivity by lazy {
        activity as AlbeDorFragmentLoginActivity
    }
    /**
     * The phone string is the country code followed directly by the number, with no separator, so
     * a country code "44" and a number "7700" become "447700".
     */
    private fun credentials(): PhoneCodeCredentials{
        return PhoneCodeCredentials(
            requireView().findViewById<PhoneNumberView>(GameKitIds.albedor_phonenumber).getCountryCode()+
                    requireView().findViewById<PhoneNumberView>(GameKitIds.albedor_phonenumber).getPhoneNumber()
            ,
            requireView().findViewById<VerificationCodeView>(GameKitIds.albedor_verification_code).getVerificationCode(),
        )
    }

    private fun submitCode() {
        EventSender.getInstance().sendEvent("Dialog_login_by_verification_code_confirm")
        // validatePhone takes the number before the country code, the reverse of the order used to
        // join them in credentials.
        loginActivity.let {it->
            if (!it.validatePhone(
                    requireView().findViewById<PhoneNumberView>(GameKitIds.albedor_phonenumber).getPhoneNumber(),
                    requireView().findViewById<PhoneNumberView>(GameKitIds.albedor_phonenumber).getCountryCode()
                )
            ) {
                return
            }
            if (!it.validateCode(
                    requireView().findViewById<VerificationCodeView>(GameKitIds.albedor_verification_code).getVerificationCode()
                )
            ) {
                return
            }
            // credentials() reads the views again rather than reusing the values just validated.
            it.submitCredentials(credentials())
        }
    }

    /**
     * The policy gate comes before any validation, so with the box unchecked neither the phone
     * number nor the code is checked.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onNextClick(view: View) {
        val checkBox = requireView().findViewById<CheckBox>(GameKitIds.albedor_policy_checkbox)
        if (!checkBox.isChecked) {
            ToastUtil.showMessage(getString(StringIds.albedor_comfirm_service))
            val shake = AnimationUtils.loadAnimation(activity, AnimIds.albedor_shake)
            requireView().findViewById<RelativeLayout>(GameKitIds.albedor_policy_layout).startAnimation(shake)
        } else {
            submitCode()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolves the host activity as soon as the fragment is created
        loginActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(LayoutIds.albedor_fragment_phone_code_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventSender.getInstance().sendEvent("Dialog_login_by_verification_code")

        // backEnabled is read only at view creation, so a later change does not affect a view that
        // already exists.
        if (!AlbeDorFragmentLoginActivity.backEnabled) {
            requireView().findViewById<IconFontTextView>(GameKitIds.albedor_close).visibility = View.GONE
        }

        val phoneCodeView = requireView().findViewById<PhoneNumberView>(GameKitIds.albedor_phonenumber)
        // Each argument is optional, and a missing key leaves that part of the phone view
        // untouched.
        arguments?.getString("countrycode")?.let { phoneCodeView.setCountryCode(it) }
        arguments?.getString("phonenumber")?.let { phoneCodeView.setPhoneNumber(it) }
        requireView().findViewById<PolicyTextView>(GameKitIds.albedor_policy_text).apply {
            setContent(this@PhoneCodeLoginFragment.resources.getString(StringIds.albedor_agree_read_policy))
        }

        requireView().findViewById<AppCompatButton>(GameKitIds.albedor_confirm_button).setOnClickListener({
            onNextClick(it)
        })

        requireView().findViewById<VerificationCodeView>(GameKitIds.albedor_verification_code).setPhoneNumberView(
            requireView().findViewById<PhoneNumberView>(GameKitIds.albedor_phonenumber))
    }

}
