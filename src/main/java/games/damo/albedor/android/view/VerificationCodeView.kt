/*
 * Provides a "get verification code" button that validates either a phone number from a linked
 * PhoneNumberView or an email from a linked TextInputEditText, then requests a code through
 * AlbeDorBridge.baseAlbeDor. The XML attributes type and platform pick the BehaviorType and
 * PlatformType by ordinal when the view is built. The button's tag holds a ButtonState: sendCode
 * acts only while it is READY and moves it to SENDING. When the request task finishes, WAIT runs a
 * countdown that returns it to READY. The link matching the platform must be set through
 * setPhoneNumberView or setEmailView before the first tap, because sendCode reads those lateinit
 * fields.
 */
package games.damo.albedor.android.view

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.zenvario.CodeType
import games.damo.albedor.logging.LogKt.debug
import app.tracking.EventSender
import app.dialog.ActivityHelper
import app.dialog.AlbeDorBridge
import app.dialog.ThemeTinter
import app.dialog.ToastUtil
import app.async.StringUtils
import app.async.Task2
import com.google.android.material.textfield.TextInputEditText
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sdk.gamekit.res.R

class VerificationCodeView : RelativeLayout {

    /**
     * Both defaults are overwritten in the constructor from the XML attributes.
     */
    private var behaviorType: BehaviorType = BehaviorType.LOGIN
    private var platformType: PlatformType = PlatformType.PHONE_CODE
    /**
     * Reading this before setPhoneNumberView throws UninitializedPropertyAccessException.
     */
    private lateinit var phoneNumberView: PhoneNumberView
    private lateinit var albedorInputEmail: TextInputEditText

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val root = LayoutInflater.from(context).inflate(R.layout.d_verification_code, null)
        ThemeTinter.applyToTree(root)
        addView(root)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView)
        // Attribute value is used as an ordinal: 0 is LOGIN, 1 is BIND, 2 is REGISTER; a value
        // outside 0..2 throws ArrayIndexOutOfBoundsException.
        setBehaviorType(BehaviorType.values()[typedArray.getInt(R.styleable.VerificationCodeView_type, 0)])
        // Ordinal 0 is EMAIL_CODE, so a missing platform attribute selects email even though the
        // field default is PHONE_CODE.
        setPlatformType(PlatformType.values()[typedArray.getInt(R.styleable.VerificationCodeView_platform, 0)])
        // Sets the tag to READY so the first tap passes the guard in sendCode.
        updateCodeButton(ButtonState.READY)

        findViewById<AppCompatTextView>(R.id.get_verification_code).setOnClickListener {
            EventSender.getInstance().sendEvent("Dialog_get_verification_code")
            sendCode()
            // The cast requires the view's context to be an Activity.
            ActivityHelper.hideKeyboard(context as Activity)
        }
    }

    private fun isValidPhone(countryCode: String, phone: String): Boolean {
        // Strips the plus sign and parses the rest, e.g. "+81" gives 81; a label without digits
        // throws NumberFormatException here.
        val code = countryCode.replace("+", "").toInt()
        debug("isPhone $code $countryCode $phone")
        if (!StringUtils.isPhone(phone)) return false

        val id = Phonenumber.PhoneNumber().apply {
            setCountryCode(code)
            // The return inside apply exits isValidPhone with false when the local number does not
            // fit in a Long.
            setNationalNumber(phone.toLongOrNull() ?: return false)
        }
        // libphonenumber then checks the national number against the rules for that country code.
        return PhoneNumberUtil.getInstance().isValidNumber(id)
    }

    private fun sendCode() {
        val btnView = findViewById<AppCompatTextView>(R.id.get_verification_code)
        // Taps while SENDING or WAIT are ignored.
        if (btnView.tag != ButtonState.READY) return
        var task: Task2<*>? = null
        // 手机
        if (platformType == PlatformType.PHONE_CODE) {
            val countryCode = phoneNumberView.getCountryCode()
            // Label text and local number are joined as typed, e.g. "+81" and "9012345678" give
            // "+819012345678".
            val phoneNumber = countryCode + phoneNumberView.getPhoneNumber()

            val verificationCodeView = phoneNumberView.getPhoneNumber()
            if (TextUtils.isEmpty(verificationCodeView.trim())) {
                ToastUtil.showResource(R.string.k_toast_phone_number_required)
                return
            }

            if (!isValidPhone(
                    phoneNumberView.getCountryCode(),
                    phoneNumberView.getPhoneNumber()
                )
            ) {
                ToastUtil.showResource(R.string.k_toast_phone_invalid)
                return
            }
            when (behaviorType) {
                BehaviorType.LOGIN, BehaviorType.REGISTER -> {
                    task = AlbeDorBridge.baseAlbeDor.requestVerificationCode(
                        phone = phoneNumber,
                        type = CodeType.PHONE_LOGIN
                    )
                }

                BehaviorType.BIND -> {
                    task = AlbeDorBridge.baseAlbeDor.requestVerificationCode(
                        phone = phoneNumber,
                        type = CodeType.PHONE_CONNECT
                    )
                }

                else -> {}
            }
        }

        // 邮箱
        if (platformType == PlatformType.EMAIL_CODE) {
            // Trimmed text, or an empty string when the field has no text, so the empty check
            // below covers both.
            val verificationCodeView =
                albedorInputEmail.text?.trim()?.toString() ?: ""
            if (TextUtils.isEmpty(verificationCodeView)) {
                ToastUtil.showResource(R.string.k_toast_email_required)
                return
            }
            if (!StringUtils.isEmail(verificationCodeView)) {
                ToastUtil.showResource(R.string.k_toast_email_invalid)
                return
            }
            when (behaviorType) {
                BehaviorType.LOGIN, BehaviorType.REGISTER -> {
                    task = AlbeDorBridge.baseAlbeDor.requestVerificationCode(
                        email = verificationCodeView,
                        type = CodeType.PHONE_LOGIN
                    )
                }

                BehaviorType.BIND -> {
                    task = AlbeDorBridge.baseAlbeDor.requestVerificationCode(
                        email = verificationCodeView,
                        type = CodeType.EMAIL_CONNECT
                    )
                }

                else -> {}
            }
        }
        // SENDING is set before the request completes so repeated taps hit the guard; whenFinally
        // moves to WAIT on the main thread whether the request succeeded or failed.
        updateCodeButton(ButtonState.SENDING)
        task?.whenFinally {
            CoroutineScope(Dispatchers.Main).launch {
                updateCodeButton(ButtonState.WAIT)
            }
        }
    }

    private fun updateCodeButton(buttonState: ButtonState) {
        // The tag is stored first, since sendCode checks the tag rather than the visible text.
        findViewById<AppCompatTextView>(R.id.get_verification_code).tag = buttonState
        when (buttonState) {
            ButtonState.READY -> findViewById<AppCompatTextView>(R.id.get_verification_code).setText(
                resources.getString(R.string.k_label_fetch_verification_code)
            )

            // SENDING leaves the current button text unchanged.
            ButtonState.SENDING -> {}
            ButtonState.WAIT -> {
                // 倒计时结束后恢复为可点击状态
                CoroutineScope(Dispatchers.Main).launch {
                    // The counter is decremented before display, so the button shows 59s and
                    // counts down by one each second to 1s. When the counter reaches zero,
                    // updateCodeButton(READY) restores the fetch label, about a minute after the
                    // countdown began.
                    var countdown = 60
                    while (countdown >= 0) {
                        countdown--
                        if (countdown <= 0) {
                            findViewById<AppCompatTextView>(R.id.get_verification_code).setText(
                                Editable.Factory.getInstance().newEditable("111")
                            )
                            updateCodeButton(ButtonState.READY)
                        } else {
                            findViewById<AppCompatTextView>(R.id.get_verification_code).text =
                                "${countdown}s"
                            delay(1000)
                        }
                    }
                }
            }

        }
    }


    /**
     * Both setters are private and only called from the constructor, so the mode is fixed once the
     * view is built.
     */
    private fun setBehaviorType(behaviorType: BehaviorType) {
        this.behaviorType = behaviorType
    }

    private fun setPlatformType(platformType: PlatformType) {
        this.platformType = platformType
    }

    /**
     * Reads the code field's current text as entered, without trimming.
     */
    fun getVerificationCode(): String =
        findViewById<AppCompatEditText>(R.id.verification_code).text.toString()

    fun setEmailView(view: TextInputEditText) {
        this.albedorInputEmail = view
    }

    fun setPhoneNumberView(view: PhoneNumberView) {
        this.phoneNumberView = view
    }

    enum class BehaviorType {
        LOGIN,
        BIND,
        REGISTER
    }

    enum class PlatformType {
        EMAIL_CODE,
        PHONE_CODE
    }

    /**
     * Stored as the button's tag and compared by identity in sendCode.
     */
    enum class ButtonState {
        READY,
        SENDING,
        WAIT
    }

}
