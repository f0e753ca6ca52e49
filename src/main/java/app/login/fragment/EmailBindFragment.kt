/*
 * Binds the current player's account to an email address proven by a one-time code, inside a host
 * AlbeDorFragmentBindActivity. Tapping the confirm button runs send, which checks the email and
 * the code through the host and then calls bindWithCredentials. That method turns on the host's
 * loading state, asks the shared AlbeDorBridge.baseAlbeDor to bind, and handles the returned
 * promise. On success it dispatches a connected event and then either resolves the activity's
 * shared promise and closes the host, or first opens the set-password screen, whose result comes
 * back through connectLauncher. A failure becomes a toast, and loading is switched off in both
 * cases.
 */
package app.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.textfield.TextInputEditText
import app.zenvario.CodeType
import albedor.facade.AlbeDorSdk
import app.dialog.AlbeDorBridge
import app.dialog.ToastUtil
import games.damo.albedor.entities.Credentials
import games.damo.albedor.entities.EmailCodeCredentials
import games.damo.albedor.entities.LoginPlatform
import app.error.DisconnectError
import app.error.ProtocolError
import app.event.ConnectedEvent
import games.damo.albedor.logging.LogKt.debug
import app.tracking.EventSender
import games.damo.gamekit.android.activity.AlbeDorFragmentBindActivity
import games.damo.albedor.android.activity.AlbeDorSetPasswordActivity
import games.damo.gamekit.android.view.LoginView
import games.damo.albedor.android.view.VerificationCodeView
import org.cocos2dx.lua.R.id as GameKitIds
import org.cocos2dx.lua.R.layout as LayoutIds
import org.cocos2dx.lua.R.string as StringIds

class EmailBindFragment : PaymentCancelFragment() {

    /**
     * The cast runs on first access and throws ClassCastException if the fragment sits in any
     * other activity type; onCreate touches it so that this shows up at creation.
     */
    private val bindActivity:AlbeDorFragmentBindActivity by lazy{
        activity as AlbeDorFragmentBindActivity
    }

    /**
     * The Activity Result API needs registration before the fragment is created, which is why it
     * is a property initializer; the returned ActivityResult is not inspected.
     */
    private val connectLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onConnectResult(it)
    }

    /**
     * The shared promise is resolved with the player only when one exists, but the host is
     * finished either way, so with a null player this method closes the screen without resolving
     * it.
     */
    private fun onConnectResult(activityResult: ActivityResult) {
        AlbeDorBridge.baseAlbeDor.player?.let {
            AlbeDorFragmentBindActivity.activityPromise.resolve(it)
        }
        bindActivity.finish()
    }

    private fun bindWithCredentials(credentials: Credentials) {
        requireView().findViewById<VerificationCodeView>(GameKitIds.albedor_verification_code).clearFocus()
        bindActivity.setLoading(true)
        val promise = AlbeDorBridge.baseAlbeDor
            .bindAccount(LoginPlatform.VERIFICATION_CODE, credentials)
        // The player is force-unwrapped, so a success that leaves no player throws here before the
        // event is dispatched or stats are flushed.
        promise.then { _, connectResult ->
            AlbeDorSdk.instance.sdk.connectedEvents.dispatch(
                ConnectedEvent(AlbeDorBridge.baseAlbeDor.player!!)
            )
            AlbeDorBridge.baseAlbeDor.flushStats()
            // In this branch closing is deferred to onConnectResult; the password screen gets the
            // code and the email text as typed (not trimmed), and nothing launches if the fragment
            // is already detached.
            if (connectResult.shouldSetPwd) {
                activity?.let {
                    AlbeDorSetPasswordActivity.Companion.launch(
                        connectLauncher,
                        it,
                        CodeType.EMAIL_CONNECT,
                        requireView().findViewById<VerificationCodeView>(GameKitIds.albedor_verification_code).getVerificationCode(),
                        requireView().findViewById<TextInputEditText>(GameKitIds.albedor_input_email).text.toString()
                    )
                }
            } else {
                AlbeDorFragmentBindActivity.activityPromise.resolve(connectResult)
                bindActivity.finish()
            }
            debug("${LoginView.TAG} ->bindHandlerResult then $connectResult")
        }
        promise.catchError { _, error ->
            debug("${LoginView.TAG} ->bindHandlerResult otherwise $error")
            // For example, a DisconnectError shows albedor_disconnect_error, while any error type
            // not listed falls back to albedor_bind_failed.
            val response = when(error) {
                is ProtocolError -> StringIds.albedor_protocol_error
                is DisconnectError -> StringIds.albedor_disconnect_error
                else -> StringIds.albedor_bind_failed
            }
            ToastUtil.showResource(response)
        }
        // Runs after either the then or the catchError handler, so the loading state is cleared on
        // success and on failure alike.
        promise.whenFinally {
            bindActivity.setLoading(false)
            debug("${LoginView.TAG} ->bindHandlerResult eventually")
        }
    }

    private fun send() {
        EventSender.getInstance().sendEvent("Dialog_link_email_LinkNow")
        bindActivity.let {
            if (!it.validateEmail(requireView().findViewById<TextInputEditText>(GameKitIds.albedor_input_email).text.toString())) {
                return
            }
            if (!it.validateCode(requireView().findViewById<VerificationCodeView>(GameKitIds.albedor_verification_code).getVerificationCode())) {
                return
            }
            bindWithCredentials(EmailCodeCredentials( requireView().findViewById<TextInputEditText>(GameKitIds.albedor_input_email).text?.trim().toString(),
                requireView().findViewById<VerificationCodeView>(GameKitIds.albedor_verification_code). getVerificationCode()))
        }
    }

    /**
     * The clicked view is ignored; it exists only to match the click listener's signature.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onLinkClick(view: View) {
        send()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolves the host activity as soon as the fragment is created
        bindActivity
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.albedor_fragment_email_bind, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventSender.getInstance().sendEvent("Dialog_link_email")

        requireView().findViewById<VerificationCodeView>(GameKitIds.albedor_verification_code).setEmailView(
            requireView().findViewById<TextInputEditText>(GameKitIds.albedor_input_email))

        requireView().findViewById<AppCompatButton>(GameKitIds.albedor_confirm_button).setOnClickListener({
            onLinkClick(it)
        })
    }
}
