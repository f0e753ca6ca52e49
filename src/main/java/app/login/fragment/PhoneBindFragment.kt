/*
 * Collects a phone number and a verification code and binds them to the current account through
 * AlbeDorBridge. onViewCreated wires the code view to the phone field and the Link Now button to
 * submitPhoneLink, which validates both inputs through the host activity before submitVerification
 * starts the bind task. On success the host's activityPromise is resolved and the host finishes.
 * This happens either straight away or after the set-password screen returns through
 * resultLauncher and onBindResult. Failures only show a toast and leave the screen open.
 */
package app.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton

import albedor.sdk.R

import app.zenvario.CodeType
import app.tracking.EventSender
import albedor.facade.AlbeDorSdk
import app.dialog.AlbeDorBridge
import app.dialog.ToastUtil
import games.damo.albedor.entities.Credentials
import games.damo.albedor.entities.PhoneCodeCredentials
import games.damo.albedor.entities.LoginPlatform
import app.event.ConnectedEvent
import games.damo.albedor.logging.LogKt
import app.error.ProtocolError
import app.error.DisconnectError

import games.damo.gamekit.android.activity.AlbeDorFragmentBindActivity
import games.damo.albedor.android.activity.AlbeDorSetPasswordActivity
import games.damo.gamekit.android.view.LoginView
import games.damo.albedor.android.view.PhoneNumberView
import games.damo.albedor.android.view.VerificationCodeView

class PhoneBindFragment : PaymentCancelFragment() {

    /**
     * Assigned in onCreate and used by every handler, so the fragment works only inside an
     * AlbeDorFragmentBindActivity.
     */
    private lateinit var bindActivity: AlbeDorFragmentBindActivity

    /**
     * Registered as a property initializer so that registration happens while the fragment is
     * constructed, before it starts, as the activity result API requires.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onBindResult)

    private fun submitVerification(credentials: Credentials) {
        getView()?.findViewById<VerificationCodeView>(R.id.albedor_phone_verification_code_view)!!.clearFocus()

        // Loading is switched on before the task and switched off only in whenFinally, so it
        // clears on success and failure alike.
        bindActivity.setLoading(true)

        val bindTask = AlbeDorBridge.baseAlbeDor.bind(LoginPlatform.VERIFICATION_CODE, credentials)

        bindTask.then { _, it ->
            AlbeDorSdk.instance.sdk.connectedEvents.dispatch(ConnectedEvent(AlbeDorBridge.baseAlbeDor.currentPlayer!!))
            AlbeDorBridge.baseAlbeDor.flushStats()
            // When the result asks for a password, the flow continues in the set-password screen
            // with the same code and the joined phone number, and onBindResult finishes the host
            // later. Inside let, it is the activity. If the fragment is detached, activity is
            // null, nothing launches and the promise is left unresolved here.
            if (it.shouldSetPwd) {
                activity?.let {
                    AlbeDorSetPasswordActivity.Companion.launch(
                        resultLauncher,
                        it,
                        CodeType.PHONE_CONNECT,
                        getView()?.findViewById<VerificationCodeView>(R.id.albedor_phone_verification_code_view)!!
                            .getVerificationCode(),
                        getView()?.findViewById<PhoneNumberView>(R.id.albedor_phonenumber)!!
                            .getCountryCode() + getView()?.findViewById<PhoneNumberView>(
                            R.id.albedor_phonenumber
                        )!!
                            .getPhoneNumber()
                    )
                }

            } else {
                // Without a password step, the bind result itself resolves the promise.
                AlbeDorFragmentBindActivity.activityPromise.resolve(it)
                bindActivity.finish()
            }
            LogKt.debug("${LoginView.tag()} ->bindHandlerResult then $it")
        }
        bindTask.catchError { _, it ->
            LogKt.debug("${LoginView.tag()} ->bindHandlerResult otherwise $it")
            // A ProtocolError shows a connection failure and a DisconnectError (a wrong
            // verification code) says the code is incorrect. Any other error shows a generic message.
            val id = when (it) {
                is ProtocolError -> R.string.albedor_connection_failed
                is DisconnectError -> R.string.albedor_login_fail
                else -> R.string.albedor_login_error
            }
            ToastUtil.showResource(id)
        }
        bindTask.whenFinally {
            bindActivity.setLoading(false)
            LogKt.debug("${LoginView.tag()} ->bindHandlerResult eventually")
        }
    }

    /**
     * The result code is ignored: the host finishes in every case, and the promise is resolved
     * only if a current player exists.
     */
    private fun onBindResult(it: ActivityResult) {
        // 此处对拿到的player进行操作
        val player = AlbeDorBridge.baseAlbeDor.currentPlayer
        if (player != null) {
            AlbeDorFragmentBindActivity.activityPromise.resolve(player)
        }
        bindActivity.finish()
    }

    private fun onLinkNowClick(view: View?) {
        submitPhoneLink()
    }

    private fun submitPhoneLink() {
        EventSender.getInstance().sendEvent("Dialog_link_mobile_LinkNow")
        // The phone is validated before the code, and either failed check returns before any bind
        // request or loading state.
        val phoneNumber = getView()?.findViewById<PhoneNumberView>(R.id.albedor_phonenumber)!!.getPhoneNumber()
        val countryCode = getView()?.findViewById<PhoneNumberView>(R.id.albedor_phonenumber)!!.getCountryCode()
        if (!bindActivity.validatePhone(phoneNumber, countryCode)) {
            return
        }
        val verificationCode = getView()?.findViewById<VerificationCodeView>(R.id.albedor_phone_verification_code_view)!!.getVerificationCode()
        if (!bindActivity.validateCode(verificationCode)) {
            return
        }
        // The phone credential is the country code and number joined with no separator; for
        // example, "44" and "123456" give "44123456". The same join is sent to the set-password
        // screen.
        submitVerification(
            PhoneCodeCredentials(
                getView()?.findViewById<PhoneNumberView>(R.id.albedor_phonenumber)!!.getCountryCode() + getView()?.findViewById<PhoneNumberView>(R.id.albedor_phonenumber)!!.getPhoneNumber(),
                getView()?.findViewById<VerificationCodeView>(R.id.albedor_phone_verification_code_view)!!.getVerificationCode()
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the host to be AlbeDorFragmentBindActivity, otherwise onCreate throws
        // ClassCastException.
        bindActivity = getActivity() as AlbeDorFragmentBindActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.albedor_fragment_phone_bind, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventSender.getInstance().sendEvent("Dialog_link_mobile")
        // The code view receives the phone field from the same layout; both ids must exist in
        // albedor_fragment_phone_bind or the !! throws.
        getView()?.findViewById<VerificationCodeView>(R.id.albedor_phone_verification_code_view)!!.setPhoneNumberView(
            getView()?.findViewById<PhoneNumberView>(R.id.albedor_phonenumber)!!
        )
        getView()?.findViewById<AppCompatButton>(R.id.albedor_phone_link_now)!!.setOnClickListener(::onLinkNowClick)
    }
}
