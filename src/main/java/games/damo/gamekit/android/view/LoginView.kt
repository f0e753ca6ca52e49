package games.damo.gamekit.android.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

import app.zenvario.CodeType
import app.async.StringUtils
import app.async.Task2
import games.damo.albedor.entities.CountryInfo
import games.damo.albedor.entities.Credentials
import games.damo.albedor.entities.EmailCodeCredentials
import games.damo.albedor.entities.EmailPasswordCredentials
import games.damo.albedor.entities.LoginPlatform
import games.damo.albedor.entities.Player as LoginResult
import games.damo.albedor.entities.PhoneCodeCredentials
import games.damo.albedor.entities.PhonePasswordCredentials
import app.error.BanError
import app.error.DisconnectError
import app.error.ProtocolError
import app.error.TimeoutError
import app.dialog.ActivityHelper
import app.dialog.AlbeDorBridge
import app.dialog.ToastUtil
import app.albedor.list.ItemClickListener
import app.albedor.list.PhoneAreaAdapter
import games.damo.albedor.logging.LogKt.debug
import games.damo.gamekit.R
import games.damo.albedor.android.view.ClearInputLayout
import games.damo.albedor.android.view.PolicyTextView

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoginView : LinearLayout {
    private var selectedAreaCode: CountryInfo? = null

    enum class BehaviorType {
        LOGIN,
        BIND,
        REGISTER
    }

    enum class PlatformType {
        EMAIL_PASSWORD,
        EMAIL_CODE,
        PHONE_PASSWORD,
        PHONE_CODE
    }

    enum class ViewState {
        READY,
        SENDING,
        WAIT
    }

    private var behaviorType: BehaviorType = BehaviorType.LOGIN
    private var platformType: PlatformType = PlatformType.EMAIL_PASSWORD

    private var loginListener: ResultListener<LoginResult>? = null
    private var bindListener: ResultListener<LoginResult>? = null
    private var registerListener: ResultListener<LoginResult>? = null

    interface ResultListener<E> {
        fun onSuccess(result: E)
        fun onError(error: Throwable)
        fun onFinally()

        fun onReset()
    }

    companion object {
        val TAG: String = LoginView::class.java.name

        fun tag(): String = TAG
    }

    private val areaCodes = mutableListOf<CountryInfo>()
    private lateinit var areaCodeDialog: Dialog
    /**
     * The adapter shares the areaCodes list itself. Changes to the list followed by
     * notifyDataSetChanged are what refresh the dialog.
     */
    private val adapter = PhoneAreaAdapter(getContext(), areaCodes)

    /**
     * Starts as the "+0" marker that loadAreaCodes checks before applying the locale default;
     * setPhone replaces it with "+<country code>".
     */
    private var phoneAreaCode = "+0"

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // The layout is inflated with no parent and then added, so any layout params on the XML
        // root are not applied.
        LayoutInflater.from(context).inflate(R.layout.dialog_login_layout, null)
            .also { addView(it) }
        val typed = context.obtainStyledAttributes(attrs, R.styleable.LoginView)
        // The XML attribute values index the enum entries by position, with 0 (LOGIN,
        // EMAIL_PASSWORD) when the attribute is absent. Reordering the enum constants changes what
        // the layout values mean, and an out-of-range value throws.
        behaviorType = BehaviorType.entries[typed.getInt(R.styleable.LoginView_behaviorType, 0)]
        platformType = PlatformType.entries[typed.getInt(R.styleable.LoginView_platformType, 0)]
        typed.recycle()
        // initViews must run after the child layout is added, because it looks views up by id.
        // applyViewState(READY) runs last so the first sendCode call passes the tag check.
        initViews()
        loadAreaCodes()
        applyViewState(ViewState.READY)
    }

    private fun login(r: Credentials) {
        // onReset is called before the request starts, so the listener can clear earlier results
        // before then, otherwise or eventually fire.
        this.loginListener?.onReset()
        AlbeDorBridge.baseAlbeDor.loginWithCredentials(
            if (r is EmailCodeCredentials || r is PhoneCodeCredentials) {
                LoginPlatform.VERIFICATION_CODE
            } else {
                LoginPlatform.PASSWORD
            }, r
        ).let { task ->
            task.then { _, result ->
                debug("$TAG -> loginHandlerResult then " + result)
                this.loginListener?.onSuccess(result)
            }
            task.catchError { _, err ->
                debug("$TAG ->loginHandlerResult otherwise " + err)
                // Only ban, disconnect and timeout errors show a toast here. Every error,
                // including these, is still passed to onError, and onFinally follows through
                // eventually.
                when (err) {
                    is BanError -> {
                        ToastUtil.shared.showResource(R.string.damo_albedor_login_message14)
                    }

                    is DisconnectError -> {
                        ToastUtil.shared.showResource(R.string.damo_albedor_login_message13)
                    }

                    is TimeoutError -> {
                        ToastUtil.shared.showResource(R.string.damo_albedor_login_message15)
                    }
                }
                this.loginListener?.onError(err)
            }
            task.whenFinally {
                debug("$TAG ->eventually")
                this.loginListener?.onFinally()
            }
        }
    }

    fun setLoginListener(submitListener: ResultListener<LoginResult>) {
        this.loginListener = submitListener
    }

    fun setBindListener(submitListener: ResultListener<LoginResult>) {
        this.bindListener = submitListener
    }

    fun setRegisterType(submitListener: ResultListener<LoginResult>) {
        this.registerListener = submitListener
    }

    private fun register(r: Credentials) {
        this.registerListener?.onReset()
        val task = AlbeDorBridge.baseAlbeDor.loginWithCredentials(
            LoginPlatform.REGISTRATION, r
        )
        task.then { _, result ->
            debug("$TAG -> registerHandler then " + result)
            this.registerListener?.onSuccess(result)
        }
        task.catchError { _, err ->
            debug("$TAG ->registerHandler otherwise " + err)
            // Any error other than ProtocolError or DisconnectError falls back to the generic
            // message. A ProtocolError during registration is shown as the account already
            // existing.
            var s = R.string.damo_albedor_login_message5
            when (err) {
                is ProtocolError -> {
                    s = R.string.damo_albedor_login_account_existed
                }

                is DisconnectError -> {
                    s = R.string.damo_albedor_login_message13
                }
            }
            ToastUtil.showMessage(resources.getString(s))
            this.registerListener?.onError(err)
        }
        task.whenFinally {
            debug("$TAG ->eventually")
            this.registerListener?.onFinally()
        }
    }

    private fun sendCode() {
        val currentState = findViewById<AppCompatTextView>(R.id.damo_albedor_login_send_code).tag
        // The send-code view's tag holds the current ViewState. Taps are ignored unless it is
        // READY, so a tap while a request is SENDING or during the WAIT countdown does nothing.
        if (currentState != ViewState.READY) return
        var task: Task2<Boolean>? = null
        if (platformType == PlatformType.PHONE_CODE) {
            // Area code text and national number are joined without a separator, e.g. "+86" +
            // "13800000000" gives "+8613800000000".
            val phoneNum = (findViewById<AppCompatTextView>(R.id.damo_albedor_login_phone_code).text?.trim()).toString() +
                    findViewById<TextInputEditText>(R.id.damo_albedor_login_phone_num).text!!.trim()
            // The empty check comes first so that an empty number never reaches isPhoneValid,
            // where toLong would throw on it.
            if (findViewById<TextInputEditText>(R.id.damo_albedor_login_phone_num).text!!.trim().toString().isEmpty()) {
                ToastUtil.shared.showResource(R.string.damo_albedor_login_message2)
                return
            } else if (!isPhoneValid(
                    findViewById<AppCompatTextView>(R.id.damo_albedor_login_phone_code).text.toString().trim(),
                    findViewById<TextInputEditText>(R.id.damo_albedor_login_phone_num).text.toString().trim(),
                )
            ) {
                ToastUtil.shared.showResource(R.string.damo_albedor_login_message4)
                return
            }
            // request 验证码
            task = when (behaviorType) {
                BehaviorType.LOGIN -> {
                    AlbeDorBridge.baseAlbeDor.requestVerificationCode(null, phoneNum, CodeType.PHONE_LOGIN)
                }
                BehaviorType.BIND -> {
                    AlbeDorBridge.baseAlbeDor.requestVerificationCode(null, phoneNum, CodeType.PHONE_CONNECT)
                }
                BehaviorType.REGISTER -> {
                    // As for email, the registration code is requested with the login CodeType.
                    AlbeDorBridge.baseAlbeDor.requestVerificationCode(null, phoneNum, CodeType.PHONE_LOGIN)
                }
            }
        }
        if (platformType == PlatformType.EMAIL_CODE) {
            val email = findViewById<TextInputEditText>(R.id.damo_albedor_login_email).text?.trim()?.toString() ?: ""
            if (!isEmailValid(email)) {
                ToastUtil.shared.showResource(R.string.damo_albedor_login_message1)
                return
            }
            when (behaviorType) {
                BehaviorType.LOGIN, BehaviorType.REGISTER -> {
                    // Email codes for both LOGIN and REGISTER are requested with the same
                    // CodeType; only BIND uses EMAIL_CONNECT.
                    task = AlbeDorBridge.baseAlbeDor.requestVerificationCode(email, null, CodeType.PHONE_LOGIN)
                }
                BehaviorType.BIND -> {
                    task = AlbeDorBridge.baseAlbeDor.requestVerificationCode(email, null, CodeType.EMAIL_CONNECT)
                }
            }
        }
        // SENDING is set before the request completes. WAIT is entered only from eventually, which
        // runs after either success or failure.
        applyViewState(ViewState.SENDING)
        task?.whenFinally() {
            // 开始重发倒计时
            CoroutineScope(Dispatchers.Main).launch {
                applyViewState(ViewState.WAIT)
            }

        }
    }

    private fun showAreaCodeDialog() {
        // The dialog and its listeners are built only on the first call and reused afterwards, so
        // the setup inside runs once per view.
        if (!::areaCodeDialog.isInitialized) {
            areaCodeDialog = Dialog(context)
            areaCodeDialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            areaCodeDialog.setContentView(R.layout.dialog_phone_area_code)
            areaCodeDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            areaCodeDialog.window?.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

            areaCodeDialog.findViewById<TextInputEditText>(R.id.damo_albedor_login_search).addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Each edit of the search box starts a new lookup, and the results replace
                        // the whole list.
                        loadAreaCodes(s.toString())
                    }
                }
            )
            adapter.setItemListener(object : ItemClickListener<CountryInfo> {
                override fun onItemClick(view: View?, data: CountryInfo) {
                    // The item stores the code without "+", e.g. 86 is shown as "+86".
                    showCountry(data.getCountryCode(), "+" + data.getCode())
                    areaCodeDialog.dismiss()
                }
            })
            val toolBar: Toolbar = areaCodeDialog.findViewById(R.id.damo_albedor_login_toolbar)
            toolBar.setNavigationOnClickListener {
                areaCodeDialog.dismiss()
            }
            toolBar.title = resources.getString(R.string.damo_albedor_login_dialog_tips1)
            areaCodeDialog.findViewById<TextView>(R.id.damo_albedor_login_discard).visibility = GONE

            val recyclerView = areaCodeDialog.findViewById<RecyclerView>(R.id.damo_albedor_login_area_code_list)

            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
        }
        // Clearing the search box triggers afterTextChanged, which reloads the full unfiltered
        // list each time the dialog opens.
        areaCodeDialog.findViewById<TextInputEditText>(R.id.damo_albedor_login_search).setText("")
        areaCodeDialog.show()
    }

    /**
     * The checks run in a fixed order. The first failure shows its toast and returns, so only one
     * message appears per tap and no request is sent.
     */
    private fun submit() {
        // 邮箱不能为空，格式必须正确
        if (platformType == PlatformType.EMAIL_PASSWORD || platformType == PlatformType.EMAIL_CODE) {
            if (findViewById<TextInputEditText>(R.id.damo_albedor_login_email).text?.trim().toString().isEmpty()) {
                ToastUtil.shared.showResource(R.string.damo_albedor_login_message6)
                return
            } else if (!isEmailValid(findViewById<TextInputEditText>(R.id.damo_albedor_login_email).text?.trim().toString())) {
                ToastUtil.shared.showResource(R.string.damo_albedor_login_message9)
                return
            }
        }
        // 手机不能为空，格式必须对，
        if (platformType == PlatformType.PHONE_PASSWORD || platformType == PlatformType.PHONE_CODE) {
            if (findViewById<TextInputEditText>(R.id.damo_albedor_login_phone_num).text?.trim().toString().isEmpty()) {
                ToastUtil.shared.showResource(R.string.damo_albedor_login_message2)
                return
            } else if (!isPhoneValid(
                    findViewById<AppCompatTextView>(R.id.damo_albedor_login_phone_code).text?.trim().toString(),
                    findViewById<TextInputEditText>(R.id.damo_albedor_login_phone_num).text?.trim().toString()
                )
            ) {
                ToastUtil.shared.showResource(R.string.damo_albedor_login_message4)
                return
            }
        }
        // 密码不能为空, 6-20位
        if (platformType == PlatformType.EMAIL_PASSWORD || platformType == PlatformType.PHONE_PASSWORD) {
            if (findViewById<TextInputEditText>(R.id.damo_albedor_login_password).text?.trim().toString().isEmpty()) {
                ToastUtil.shared.showResource(R.string.damo_albedor_login_message7)
                return
            } else if (findViewById<TextInputEditText>(R.id.damo_albedor_login_password).text?.trim().toString().length < 6) {
                ToastUtil.shared.showResource(R.string.damo_albedor_login_tip6)
                return
            } else if (findViewById<TextInputEditText>(R.id.damo_albedor_login_password).text?.trim().toString().length > 20) {
                ToastUtil.shared.showResource(R.string.damo_albedor_login_tip6)
                return
            }
        }
        // 验证码 验证码类型，不为空  不固定验证码长度
        if (platformType == PlatformType.EMAIL_CODE || platformType == PlatformType.PHONE_CODE) {
            if (findViewById<TextInputEditText>(R.id.damo_albedor_login_verify_code).text?.trim().toString().isEmpty()) {
                ToastUtil.shared.showResource(R.string.damo_albedor_login_message8)
                return
            }
        }
        // 注册不能为空
        if (behaviorType == BehaviorType.REGISTER && platformType == PlatformType.EMAIL_PASSWORD) {
            if (findViewById<TextInputEditText>(R.id.damo_albedor_login_password_re).text?.trim().toString().isEmpty()) {
                ToastUtil.shared.showResource(R.string.damo_albedor_login_message11)
                return
            } else if (findViewById<TextInputEditText>(R.id.damo_albedor_login_password_re).text?.trim()
                    .toString() != findViewById<TextInputEditText>(R.id.damo_albedor_login_password).text?.trim()
                    .toString()
            ) {
                ToastUtil.shared.showResource(R.string.damo_albedor_login_message12)
                return
            } else if (!StringUtils.isPassword(findViewById<TextInputEditText>(R.id.damo_albedor_login_password).text.toString())) {
                ToastUtil.shared.showResource(R.string.damo_albedor_login_message10)
                return
            } else if (findViewById<TextInputEditText>(R.id.damo_albedor_login_password).text?.trim().toString()
                    .contains(" ")
            ) {
                ToastUtil.shared.showResource(R.string.damo_albedor_login_message10)
                return
            }
        }

        when (behaviorType) {
            BehaviorType.LOGIN -> {
                this.login(
                    when (this.platformType) {
                        PlatformType.EMAIL_CODE -> {
                            EmailCodeCredentials(
                                findViewById<TextInputEditText>(R.id.damo_albedor_login_email).text?.trim().toString(),
                                findViewById<TextInputEditText>(R.id.damo_albedor_login_verify_code).text?.trim().toString()
                            )
                        }

                        PlatformType.EMAIL_PASSWORD -> {
                            EmailPasswordCredentials(
                                findViewById<TextInputEditText>(R.id.damo_albedor_login_email).text?.trim().toString(),
                                findViewById<TextInputEditText>(R.id.damo_albedor_login_password).text?.trim().toString()
                            )
                        }

                        PlatformType.PHONE_PASSWORD -> {
                            PhonePasswordCredentials(
                                findViewById<AppCompatTextView>(R.id.damo_albedor_login_phone_code).text?.trim()
                                    .toString() + findViewById<TextInputEditText>(R.id.damo_albedor_login_phone_num).text?.trim()
                                    .toString(),
                                findViewById<TextInputEditText>(R.id.damo_albedor_login_password).text?.trim()
                                    .toString()
                            )
                        }

                        PlatformType.PHONE_CODE -> {
                            PhoneCodeCredentials(
                                findViewById<AppCompatTextView>(R.id.damo_albedor_login_phone_code).text?.trim()
                                    .toString() + findViewById<TextInputEditText>(R.id.damo_albedor_login_phone_num).text?.trim()
                                    .toString(),
                                findViewById<TextInputEditText>(R.id.damo_albedor_login_verify_code).text?.trim()
                                    .toString(),
                            )
                        }
                    }
                )
            }

            BehaviorType.BIND -> {
                this.bind(
                    when (platformType) {
                        PlatformType.EMAIL_CODE -> {
                            EmailCodeCredentials(
                                findViewById<TextInputEditText>(R.id.damo_albedor_login_email).text?.trim().toString(),
                                findViewById<TextInputEditText>(R.id.damo_albedor_login_verify_code).text?.trim().toString()
                            )
                        }

                        PlatformType.EMAIL_PASSWORD -> {
                            EmailPasswordCredentials(
                                findViewById<TextInputEditText>(R.id.damo_albedor_login_email).text?.trim().toString(),
                                findViewById<TextInputEditText>(R.id.damo_albedor_login_password).text?.trim().toString()
                            )
                        }

                        PlatformType.PHONE_PASSWORD -> {
                            PhonePasswordCredentials(
                                findViewById<AppCompatTextView>(R.id.damo_albedor_login_phone_code).text?.trim()
                                    .toString() + findViewById<TextInputEditText>(R.id.damo_albedor_login_phone_num).text?.trim()
                                    .toString(),
                                findViewById<TextInputEditText>(R.id.damo_albedor_login_password).text?.trim()
                                    .toString()
                            )
                        }

                        PlatformType.PHONE_CODE -> {
                            PhoneCodeCredentials(
                                findViewById<AppCompatTextView>(R.id.damo_albedor_login_phone_code).text?.trim()
                                    .toString() + findViewById<TextInputEditText>(R.id.damo_albedor_login_phone_num).text?.trim()
                                    .toString(),
                                findViewById<TextInputEditText>(R.id.damo_albedor_login_verify_code).text?.trim()
                                    .toString(),
                            )
                        }
                    }
                )
            }

            BehaviorType.REGISTER -> {
                register(
                    when (platformType) {
                        PlatformType.EMAIL_PASSWORD -> {
                            EmailPasswordCredentials(
                                findViewById<TextInputEditText>(R.id.damo_albedor_login_email).text?.trim().toString(),
                                findViewById<TextInputEditText>(R.id.damo_albedor_login_password).text?.trim().toString()
                            )
                        }

                        PlatformType.PHONE_CODE -> {
                            PhoneCodeCredentials(
                                findViewById<AppCompatTextView>(R.id.damo_albedor_login_phone_code).text?.trim()
                                    .toString() + findViewById<TextInputEditText>(R.id.damo_albedor_login_phone_num).text?.trim()
                                    .toString(),
                                findViewById<TextInputEditText>(R.id.damo_albedor_login_verify_code).text?.trim()
                                    .toString(),
                            )
                        }

                        else -> {
                            // Registration supports only email/password and phone/code. For the
                            // other two types submit returns without a request or any message.
                            return
                        }
                    }
                )
            }
        }

    }

    private fun applyViewState(st: ViewState) {
        // The tag set here is the only record of state. sendCode reads it back, so every state
        // change must go through this method.
        findViewById<AppCompatTextView>(R.id.damo_albedor_login_send_code).tag = st
        when (st) {
            ViewState.READY -> {
                findViewById<AppCompatTextView>(R.id.damo_albedor_login_send_code).text =
                    resources.getString(R.string.damo_albedor_login_send_code)
            }

            ViewState.SENDING -> {

            }

            ViewState.WAIT -> {
                // 60秒倒计时，结束后恢复为可发送
                CoroutineScope(Dispatchers.Main).launch {
                    // i is decremented before it is shown, so the label reads 59s down to 1s, one
                    // second apart. When i reaches 0, READY restores the send label and tag, and
                    // the loop ends without another delay.
                    var i = 60
                    while (i >= 0) {
                        i--
                        val sendCodeView = findViewById<AppCompatTextView>(R.id.damo_albedor_login_send_code)
                        if (i <= 0) {
                            sendCodeView.text = Editable.Factory.getInstance().newEditable("111")
                            applyViewState(ViewState.READY)
                            continue
                        }
                        sendCodeView.text = "${i}s"
                        delay(1000)
                    }
                }
            }
        }
    }

    private fun updateUIType() {
        System.out.println("setUIType $behaviorType $platformType")
        when (behaviorType) {
            BehaviorType.LOGIN, BehaviorType.BIND -> {
                // LOGIN keeps the button text from the layout; only BIND and REGISTER replace it.
                if (behaviorType == BehaviorType.BIND) {
                    findViewById<AppCompatButton>(R.id.damo_albedor_login_submit).text =
                        resources.getString(R.string.damo_albedor_login_title3)
                }

                when (platformType) {
                    PlatformType.EMAIL_PASSWORD -> {
                        findViewById<TextInputLayout>(R.id.damo_albedor_login_email_container).visibility = VISIBLE
                        findViewById<ClearInputLayout>(R.id.damo_albedor_login_pwd_container).visibility = VISIBLE
                        findViewById<RelativeLayout>(R.id.damo_albedor_login_phone_container).visibility = GONE
                        findViewById<RelativeLayout>(R.id.damo_albedor_login_code_container).visibility = GONE
                    }

                    PlatformType.EMAIL_CODE -> {
                        findViewById<TextInputLayout>(R.id.damo_albedor_login_email_container).visibility = VISIBLE
                        findViewById<ClearInputLayout>(R.id.damo_albedor_login_pwd_container).visibility = GONE
                        findViewById<RelativeLayout>(R.id.damo_albedor_login_phone_container).visibility = GONE
                        findViewById<RelativeLayout>(R.id.damo_albedor_login_code_container).visibility = VISIBLE
                    }

                    PlatformType.PHONE_PASSWORD -> {
                        findViewById<TextInputLayout>(R.id.damo_albedor_login_email_container).visibility = GONE
                        findViewById<ClearInputLayout>(R.id.damo_albedor_login_pwd_container).visibility = VISIBLE
                        findViewById<RelativeLayout>(R.id.damo_albedor_login_phone_container).visibility = VISIBLE
                        findViewById<RelativeLayout>(R.id.damo_albedor_login_code_container).visibility = GONE
                    }

                    PlatformType.PHONE_CODE -> {
                        findViewById<TextInputLayout>(R.id.damo_albedor_login_email_container).visibility = GONE
                        findViewById<ClearInputLayout>(R.id.damo_albedor_login_pwd_container).visibility = GONE
                        findViewById<RelativeLayout>(R.id.damo_albedor_login_phone_container).visibility = VISIBLE
                        findViewById<RelativeLayout>(R.id.damo_albedor_login_code_container).visibility = VISIBLE
                    }
                }
            }

            BehaviorType.REGISTER -> {
                findViewById<AppCompatButton>(R.id.damo_albedor_login_submit).text =
                    resources.getString(R.string.damo_albedor_login_message18)
                findViewById<RelativeLayout>(R.id.damo_albedor_login_agreement).visibility = VISIBLE
                findViewById<PolicyTextView>(R.id.damo_albedor_login_agreement_tips).setContent(
                    resources.getString(R.string.damo_albedor_login_message17)
                )
                // 按钮默认是disable
                findViewById<AppCompatButton>(R.id.damo_albedor_login_submit).isEnabled = false
                findViewById<CheckBox>(R.id.damo_albedor_login_agreement_check).setOnCheckedChangeListener { _, isChecked ->
                    findViewById<AppCompatButton>(R.id.damo_albedor_login_submit).isEnabled = isChecked
                }

                when (platformType) {
                    PlatformType.EMAIL_PASSWORD -> {
                        findViewById<TextInputLayout>(R.id.damo_albedor_login_email_container).hint =
                            resources.getString(R.string.damo_albedor_login_register_tab)
                        findViewById<ClearInputLayout>(R.id.damo_albedor_login_pwd_container).hint =
                            resources.getString(R.string.damo_albedor_login_message7)
                        findViewById<TextInputLayout>(R.id.damo_albedor_login_email_container).visibility = VISIBLE
                        findViewById<ClearInputLayout>(R.id.damo_albedor_login_pwd_container).visibility = VISIBLE
                        findViewById<RelativeLayout>(R.id.damo_albedor_login_phone_container).visibility = GONE
                        findViewById<RelativeLayout>(R.id.damo_albedor_login_code_container).visibility = GONE
                        findViewById<ClearInputLayout>(R.id.damo_albedor_login_re_pwd_container).visibility = VISIBLE
                    }

                    PlatformType.EMAIL_CODE -> {

                    }

                    PlatformType.PHONE_PASSWORD -> {

                    }

                    PlatformType.PHONE_CODE -> {
                        findViewById<TextInputLayout>(R.id.damo_albedor_login_email_container).visibility = GONE
                        findViewById<ClearInputLayout>(R.id.damo_albedor_login_pwd_container).visibility = GONE
                        findViewById<RelativeLayout>(R.id.damo_albedor_login_phone_container).visibility = VISIBLE
                        findViewById<RelativeLayout>(R.id.damo_albedor_login_code_container).visibility = VISIBLE
                        findViewById<ClearInputLayout>(R.id.damo_albedor_login_re_pwd_container).visibility = GONE
                    }
                }
            }
        }
    }

    private fun bind(r: Credentials) {
        this.bindListener?.onReset()
        val task = AlbeDorBridge.baseAlbeDor.bindAccount(
            if (r is EmailCodeCredentials || r is PhoneCodeCredentials) {
                LoginPlatform.VERIFICATION_CODE
            } else {
                LoginPlatform.PASSWORD
            }, r
        )
        task.then { _, result ->
            debug("$TAG ->bindHandlerResult then " + result)
            this.bindListener?.onSuccess(result)
        }
        task.catchError { _, err ->
            debug("$TAG ->bindHandlerResult otherwise " + err)
            // Same fallback scheme as register: generic message unless the error is a
            // ProtocolError or DisconnectError.
            var s = R.string.damo_albedor_login_message22
            when (err) {
                is ProtocolError -> {
                    s = R.string.damo_albedor_login_message16
                }

                is DisconnectError -> {
                    s = R.string.damo_albedor_login_message13
                }
            }
            ToastUtil.shared.showResource(s)
            this.bindListener?.onError(err)
        }
        task.whenFinally {
            debug("$TAG ->bindHandlerResult eventually")
            this.bindListener?.onFinally()
        }
    }

    private fun loadAreaCodes(searchText: String = "") {
        val task = AlbeDorBridge.baseAlbeDor.searchRoles(searchText)
        task.then { _, codes ->
            areaCodes.clear()
            areaCodes.addAll(codes)
            // 用系统的
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // API 24 and later expose a locale list whose first entry is the primary one;
                // older levels only have the single deprecated locale field.
                context.resources.configuration.locales[0]
            } else {
                context.resources.configuration.locale
            }
            // "+0" marks that no area code has been picked yet. Only then is the default taken
            // from the system locale, so a code set earlier through setPhone is not overwritten
            // when the list finishes loading.
            if (phoneAreaCode == "+0") {
                // The match is on the region part of the locale, e.g. a device set to en-GB
                // selects the entry whose countryCode is "GB".
                areaCodes.firstOrNull { it.getCountryCode() == locale.country }?.also { p ->
                    this.phoneAreaCode = "+" + p.getCode()
                    this.selectedAreaCode = CountryInfo(p.getCountryName(), p.getCountryCode(), p.getCode())
                    CoroutineScope(Dispatchers.Main).launch {
                        showCountry(locale.country, phoneAreaCode)
                    }
                }
            }
            // The list is refilled on every load, so selectedAreaCode is put back at index 0 each
            // time to keep it at the top. The adapter is notified on the main dispatcher because
            // it drives a RecyclerView.
            CoroutineScope(Dispatchers.Main).launch {
                selectedAreaCode?.also {
                    areaCodes.add(0, it)
                }
                adapter.notifyDataSetChanged()
            }
        }
        task.catchError { _, _ ->

        }
        task.whenFinally {

        }
    }

    private fun initViews() {
        updateUIType()
        findViewById<AppCompatButton>(R.id.damo_albedor_login_submit).setOnClickListener {
            submit()
            // Casting to Activity requires the view to be created with an Activity context; any
            // other context type throws here.
            ActivityHelper.hideKeyboard(getContext() as Activity)
        }
        findViewById<AppCompatTextView>(R.id.damo_albedor_login_send_code).setOnClickListener {
            sendCode()
            ActivityHelper.hideKeyboard(getContext() as Activity)
        }
        findViewById<LinearLayout>(R.id.damo_albedor_login_area_code).setOnClickListener {
            showAreaCodeDialog()
            ActivityHelper.hideKeyboard(getContext() as Activity)
        }
    }

    private fun isEmailValid(email: String): Boolean {
        return StringUtils.isEmail(email)
    }

    private fun isPhoneValid(code: String, phone: String): Boolean {
        // The code text must be "+" followed by digits only, e.g. "+86" gives 86. An empty or
        // non-numeric code makes toInt throw instead of returning false.
        val ph = code.replace("+", "").toInt()
        debug("isPhone $ph $code $phone")
        // The digit check runs before toLong so that letters or separators return false rather
        // than throwing. A string too long to fit in a Long is not valid either.
        if (!StringUtils.isDigits(phone)) {
            return false
        }
        // Example: code "+44" and phone "7911123456" build a number with country code 44 and
        // national number 7911123456, which libphonenumber then checks against that country's
        // numbering rules.
        val m = Phonenumber.PhoneNumber()
        m.setCountryCode(ph)
        m.setNationalNumber(phone.toLongOrNull() ?: return false)
        return PhoneNumberUtil.getInstance().isValidNumber(m)
    }


    fun showCountry(countryCode: String, code: String) {
        try {
            // The flag asset is named after the lowercase country code, e.g. "GB" loads "gb.png".
            // Any failure clears the icon, and the code text is still set below.
            findViewById<AppCompatImageView>(R.id.damo_albedor_login_area_code_icon).setImageBitmap(
                context.assets.open(
                    "${
                        countryCode.lowercase(Locale.ROOT)
                    }.png"
                ).use { BitmapFactory.decodeStream(it) }
            )
        } catch (e: Exception) {
            debug("get country error $countryCode")
            findViewById<AppCompatImageView>(R.id.damo_albedor_login_area_code_icon).setImageBitmap(null)
        }
        findViewById<AppCompatTextView>(R.id.damo_albedor_login_phone_code).text =
            code
    }

    fun getEmail(): String {
        val text = findViewById<TextInputEditText>(R.id.damo_albedor_login_email).text
        if (text.isNullOrEmpty()) {
            return ""
        } else {
            return text.trim().toString()
        }
    }

    //<areaCode, phone>
    fun getPhone(): Pair<String, String> {
        // Returns an empty pair whenever the number field is empty, even if an area code is shown.
        if (findViewById<TextInputEditText>(R.id.damo_albedor_login_phone_num).text.isNullOrEmpty()) {
            return Pair<String, String>("", "")
        } else {
            return Pair<String, String>(
                (findViewById<AppCompatTextView>(R.id.damo_albedor_login_phone_code).text?.trim()).toString(),
                (findViewById<TextInputEditText>(R.id.damo_albedor_login_phone_num).text?.trim()).toString()
            )
        }
    }

    fun getVerificationCode(): String {
        val text = findViewById<TextInputEditText>(R.id.damo_albedor_login_verify_code).text
        if (text.isNullOrEmpty()) {
            return ""
        } else {
            return text.trim().toString()
        }
    }

    fun setEmail(name: String) {
        findViewById<TextInputEditText>(R.id.damo_albedor_login_email).setText(name)
    }

    @Throws(NumberParseException::class)
    fun setPhone(name: String) {
        // Parsing with a null region only works for numbers in international form, so "+" is added
        // when it is missing. For example, "447911123456" becomes "+447911123456", giving country
        // code 44 and national number 7911123456.
        val realName = if (!name.contains("+")) {
            "+$name"
        } else {
            name
        }
        val m = PhoneNumberUtil.getInstance().parse(realName, null)
        // phoneAreaCode is set before loadAreaCodes so that the reload skips the locale default.
        this.phoneAreaCode = "+" + m.countryCode
        showCountry(PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(m.countryCode), phoneAreaCode)
        loadAreaCodes()
        findViewById<TextInputEditText>(R.id.damo_albedor_login_phone_num).setText(m.nationalNumber.toString())
    }

    fun setVerificationCode(verificationCode: String) {
    }

    fun setPasswordListener(submitListener: ResultListener<Unit>) {

    }
}
