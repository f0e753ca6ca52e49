/*
 * Builds the first screen for a new account, choosing both its layout and its button behaviour
 * from the game config's recommended login mode. onCreateView and onViewCreated each switch on
 * AlbeDorBridge.instance.gameConfig?.recommendLoginMode with three cases: EMAIL, PHONE, and
 * anything else, including a null config. Social sign-in buttons are hidden one by one when
 * PlatformLoginChecker reports their platform as not linked. In EMAIL mode loginButton forwards
 * the typed email to the host's showEmailLogin. In PHONE mode it forwards the number and country
 * code to showPhoneLogin. The default branch only hides sections and attaches no listener.
 */
package app.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import games.damo.albedor.entities.Platform
import app.dialog.AlbeDorBridge
import app.dialog.PlatformLoginChecker
import app.tracking.EventSender
import games.damo.albedor.android.activity.AlbeDorFragmentLoginActivity
import games.damo.albedor.android.view.IconFontTextView
import games.damo.albedor.android.view.PhoneNumberView
import org.cocos2dx.lua.R.id as GameKitIds
import org.cocos2dx.lua.R.layout as LayoutIds

class NewAccountFragment : PaymentCancelFragment() {

    /**
     * Assigned in onCreate from the host cast; the click handlers use it to move to the next login
     * step.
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
        // onViewCreated switches on the same value again, so it must not change between the two
        // calls, or the view lookups there will not match the layout inflated here.
        return when (AlbeDorBridge.instance.gameConfig?.recommendLoginMode) {
            Platform.EMAIL -> inflater.inflate(LayoutIds.new_account_email, container, false)
            Platform.PHONE -> inflater.inflate(LayoutIds.new_account_phone, container, false)
            else -> inflater.inflate(LayoutIds.new_account, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventSender.factory.instance.sendEvent("Dialog_new_account")

        // Hide close button
        if (!AlbeDorFragmentLoginActivity.backEnabled) {
            requireView().findViewById<IconFontTextView>(GameKitIds.albedor_close).visibility = View.GONE
        }

        // Hide social buttons if the platform is not linked
        if (!PlatformLoginChecker.isPlatformLinked(Platform.GOOGLE)) {
            // The result of findViewById is used without a null check, so every one of the three
            // layouts must contain each of these button IDs or this throws.
            requireView().findViewById<Button>(GameKitIds.google_login).visibility = View.GONE
        }
        if (!PlatformLoginChecker.isPlatformLinked(Platform.FACEBOOK)) {
            requireView().findViewById<Button>(GameKitIds.facebook_login).visibility = View.GONE
        }
        if (!PlatformLoginChecker.isPlatformLinked(Platform.VK)) {
            requireView().findViewById<Button>(GameKitIds.vk_login).visibility = View.GONE
        }
        if (!PlatformLoginChecker.isPlatformLinked(Platform.LINE)) {
            requireView().findViewById<Button>(GameKitIds.line_login).visibility = View.GONE
        }
        if (!PlatformLoginChecker.isPlatformLinked(Platform.QOOAPP)) {
            requireView().findViewById<Button>(GameKitIds.qooapp_login).visibility = View.GONE
        }
        if (!PlatformLoginChecker.isPlatformLinked(Platform.TWITTER)) {
            requireView().findViewById<Button>(GameKitIds.twitter_login).visibility = View.GONE
        }
        when (AlbeDorBridge.instance.gameConfig?.recommendLoginMode) {
            Platform.EMAIL -> {
                if (!PlatformLoginChecker.isPlatformLinked(Platform.PHONE)) {
                    // These lookups go through the activity's whole view tree and use ?., so a
                    // missing section or divider is skipped instead of failing like the
                    // requireView lookups.
                    albeDorFragmentLoginActivity.findViewById<View>(GameKitIds.phoneSection)?.visibility =
                        View.GONE
                    albeDorFragmentLoginActivity.findViewById<View>(GameKitIds.phoneDivider)?.visibility =
                        View.GONE
                }
                // In EMAIL mode the button leads to the email step.
                requireView().findViewById<AppCompatButton>(GameKitIds.loginButton)
                    .setOnClickListener {
                        onNextClicked()
                    }
            }

            Platform.PHONE -> {
                if (!PlatformLoginChecker.isPlatformLinked(Platform.EMAIL)) {
                    // In PHONE mode only the email row is considered; the phone section stays as
                    // the layout has it.
                    requireView().findViewById<LinearLayout>(GameKitIds.email_login).visibility =
                        View.GONE
                }
                requireView().findViewById<AppCompatButton>(GameKitIds.loginButton)
                    .setOnClickListener {
                        onPhoneNextClicked()
                    }
            }

            else -> {
                // The default layout may show both phone and email entries, and each is hidden on
                // its own link check.
                if (!PlatformLoginChecker.isPlatformLinked(Platform.PHONE)) {
                    albeDorFragmentLoginActivity.findViewById<View>(GameKitIds.phoneSection)?.visibility =
                        View.GONE
                    albeDorFragmentLoginActivity.findViewById<View>(GameKitIds.phoneDivider)?.visibility =
                        View.GONE
                }
                if (!PlatformLoginChecker.isPlatformLinked(Platform.EMAIL)) {
                    requireView().findViewById<LinearLayout>(GameKitIds.email_login).visibility =
                        View.GONE
                }
            }
        }
    }

    /**
     * Passes the raw, untrimmed email text; no validation happens on this screen.
     */
    private fun onNextClicked() {
        EventSender.factory.instance.sendEvent("Dialog_new_account_next")

        albeDorFragmentLoginActivity.showEmailLogin(
            requireView().findViewById<AppCompatEditText>(GameKitIds.albedor_email).text.toString()
        )
    }

    private fun onPhoneNextClicked() {
        EventSender.factory.instance.sendEvent("Dialog_new_account_next")

        // Number and country code are passed separately here, unlike the password screen, which
        // joins them into one account string.
        requireView().findViewById<PhoneNumberView>(GameKitIds.albedor_phonenumber).let {
            albeDorFragmentLoginActivity.showPhoneLogin(
                phoneNumber = it.getPhoneNumber(),
                countryCode = it.getCountryCode()
            )
        }
    }
}
