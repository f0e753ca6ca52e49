/*
 * Runs the game's login screen: a caller uses one of the companion start functions, which stores a
 * new Promise in the shared companion field and opens this activity with a "showType" extra that
 * onCreate turns into a fragment, a device login or a simulated platform button press. Fragments
 * and platform sub-activities call back into the public methods with credentials or a chosen
 * history entry, and each path ends in AlbeDorBridge.baseAlbeDor.login. A successful login
 * resolves the pending promise with the Player and finishes the activity, while failures show a
 * toast. Registration first tries to attach a recaptcha token, but proceeds without one if that
 * step is unavailable or fails.
 */
package games.damo.albedor.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.gms.common.api.ApiException
import app.vendor.play.services.recaptcha.ClientFactory
import app.vendor.play.services.recaptcha.ClientInfo
import app.vendor.play.services.recaptcha.TokenRequest
import com.google.i18n.phonenumbers.PhoneNumberUtil
import games.damo.gamekit.android.view.LoginView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.cocos2dx.lua.R.id as GameKitIds
import org.cocos2dx.lua.R.layout as LayoutIds
import org.cocos2dx.lua.R.string as StringIds
import app.zenvario.CodeType
import games.damo.albedor.entities.Credentials
import games.damo.albedor.entities.DeviceVerifiedCredentials
import games.damo.albedor.entities.LoginPlatform
import games.damo.albedor.entities.PhoneCodeCredentials
import games.damo.albedor.entities.Platform
import games.damo.albedor.entities.Player
import games.damo.albedor.entities.QooappVerifiedCredentials
import games.damo.albedor.entities.TokenCredentials
import games.damo.albedor.entities.TwitterVerifiedCredentials
import games.damo.albedor.entities.UserProfile
import app.error.BanError
import app.error.ProtocolError
import app.error.TimeoutError
import app.error.DisconnectError
import games.damo.albedor.logging.LogKt.debug
import games.damo.albedor.logging.LogKt.info
import app.async.Promise
import app.async.Task2
import app.tracking.EventSender
import app.device.DeviceInfo
import app.device.PlatformError
import app.login.fragment.AccountSwitchFragment
import app.login.fragment.EmailLoginFragment
import app.login.fragment.LoginByMobilePwdFragment
import app.login.fragment.NewAccountFragment
import app.login.fragment.PhoneCodeLoginFragment
import app.login.fragment.QuickPlayFragment
import app.login.fragment.RegByEmailFragment
import app.dialog.AlbeDorBridge
import app.dialog.ActivityHelper
import app.dialog.ReflectionHelper
import app.dialog.ToastUtil
import java.util.Locale

/**
 * Every screen is added to the same fragment_container and pushed on the back stack, so back
 * navigation returns to the previous screen instead of replacing it.
 */
class AlbeDorFragmentLoginActivity : AuthActivity() {
    companion object {
        /**
         * Held in the companion, so each start call replaces the promise of any earlier call.
         * Every resolve site checks that it is initialized and still PENDING, so a promise that is
         * already settled is never resolved twice.
         */
        lateinit var activityPromise: Promise<Player>

        /**
         * Lets callbacks test the lateinit promise first, because reading it before any start call
         * would throw UninitializedPropertyAccessException.
         */
        val isThingInitialized: Boolean
            get() {
                return this::activityPromise.isInitialized
            }

        /**
         * Written by showLoginHistory and startSelf but not by startQuickPlay, so a quick-play
         * start keeps whatever value the previous call left.
         */
        var backEnabled = true

        /**
         * Opens the account-switch list and returns the promise that resolves once a login from
         * that list succeeds.
         */
        fun showLoginHistory(activity: Activity, backEnabled: Boolean = true): Task2<Player> {
            activityPromise = Promise()
            this.backEnabled = backEnabled
            activity.startActivity(Intent(activity, AlbeDorFragmentLoginActivity::class.java).putExtra("showType", "loginHistory"))
            return activityPromise
        }

        /**
         * Opens the quick-play fragment with a fresh promise and leaves backEnabled unchanged.
         */
        fun startQuickPlay(activity: Activity): Task2<Player> {
            activityPromise = Promise()
            activity.startActivity(Intent(activity, AlbeDorFragmentLoginActivity::class.java).putExtra("showType", "quickLogin"))
            return activityPromise
        }

        /**
         * The platform is sent as its enum ordinal. A null method stores a null extra, which
         * onCreate's getIntExtra reads back as the default -1, and that shows the default
         * new-account screen.
         */
        fun startSelf(activity: Activity, method: Platform?, backEnabled: Boolean = true): Task2<Player> {
            debug("AlbeDorFragmentLoginActivity startSelf $method")
            activityPromise = Promise()
            this.backEnabled = backEnabled
            activity.startActivity(Intent(activity, AlbeDorFragmentLoginActivity::class.java).putExtra("showType", "login").putExtra("platformType", method?.ordinal))
            return activityPromise
        }
    }

    /**
     * Stays null until initRecaptcha connects successfully; while it is null, verifyRecaptcha
     * skips the token step.
     */
    private var recaptchaClient: TokenRequest? = null

    /**
     * The history entry picked in showLoginHistoryItem. performLogin sends its uuid, and the field
     * is cleared after every performLogin finishes and on each handleBackPress.
     */
    private var loginHistory: UserProfile? = null

    /**
     * Receives the results of the platform login activities that buttonOnClick launches.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(StartActivityForResult()) {
        handleActivityResult(it)
    }

    // Handed to the set-password screen; resolves the pending promise with the current player on return
    private val methodLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(StartActivityForResult()) {
        // If there is no current player, the promise stays pending, but the activity still
        // finishes.
        AlbeDorBridge.baseAlbeDor.currentPlayer?.let { player ->
            if (isThingInitialized && activityPromise.state == Task2.State.PENDING) {
                activityPromise.resolve(player)
            }
        }
        finish()
    }

    /**
     * Runs each time the signup screen is shown. An empty site key skips setup and leaves
     * recaptchaClient null. On success, any earlier client is passed to verify before the new one
     * replaces it. Failures are only logged.
     */
    private fun initRecaptcha() {
        info("Recaptcha init start... ")
        var recaptchaSiteKey = DeviceInfo.getParam("recaptcha_site_key_signup")
        if (recaptchaSiteKey.isNotEmpty()) {
            ClientFactory.create(this).connect(recaptchaSiteKey).addOnSuccessListener {
                info("Recaptcha init success. ")
                recaptchaClient?.let { old -> ClientFactory.create(this).verify(old) }
                recaptchaClient = it
            }.addOnFailureListener {
                if (it is ApiException) {
                    val status = it.status
                    info("Recaptcha init failure. errorCode(" + status.statusCode + "). " + it.message)
                } else {
                    info("Recaptcha init failure. " + it.message)
                }
            }
        }
    }

    /**
     * Never blocks registration. With no client, or when the token request fails, performRegister
     * still runs, just without a token. On success the token is written into the credentials
     * first.
     */
    private fun verifyRecaptcha(platformCredentials: Credentials) {

        if (recaptchaClient == null) {
            info("Recaptcha execute failure. Recaptcha handler is null")
            performRegister(platformCredentials)
            return
        }

        ClientFactory.create(this).authenticate(recaptchaClient!!, ClientInfo("signup")).addOnSuccessListener {
            info("Recaptcha execute success.")
            platformCredentials.reCaptchaToken = it.token
            performRegister(platformCredentials)
        }.addOnFailureListener {
            if (it is ApiException) {
                val status = it.status
                info("Recaptcha execute failure. errorCode(" + status.statusCode + "). " + it.message)
            } else {
                info("Recaptcha execute failure. " + it.message)
            }
            performRegister(platformCredentials)
        }
    }

    /**
     * Only result code 200 with a PlatformError under "data" leads to a login. Its fields map to
     * loginByToken as hint → nickname, platform → type, suggestion → token and message → uuid. A
     * 200 with any other payload does nothing. Any other code, such as a cancelled sub-activity,
     * goes to handleBackPress.
     */
    private fun handleActivityResult(result: ActivityResult) {
        when (result.resultCode) {
            // result code 200 carries the platform login data
            200 -> {
                if (result.data != null) {
                    val intent = result.data
                    val data = intent?.getSerializableExtra("data")
                    if (data is PlatformError) {
                        loginByToken(data.hint, LoginPlatform.fromItem(data.platform), data.suggestion, data.message)
                    }
                }
            }
            else -> {
                handleBackPress()
            }
        }
    }

    /**
     * The "email" argument pre-fills the form. It is an empty string for a fresh login and the
     * saved nickname when reached from history.
     */
    fun showEmailLogin(default: String) {
        val fragment: Fragment = EmailLoginFragment()
        val bundle = Bundle()
        bundle.putString("email", default)
        fragment.arguments = bundle
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(GameKitIds.fragment_container, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * Passes the number and dialling code under "phonenumber" and "countrycode". Both are empty
     * for a fresh login, and history fills them.
     */
    fun showPhoneLogin(phoneNumber: String, countryCode: String) {
        val fragment: Fragment = LoginByMobilePwdFragment()
        val bundle = Bundle()
        bundle.putString("phonenumber", phoneNumber)
        bundle.putString("countrycode", countryCode)
        fragment.arguments = bundle
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(GameKitIds.fragment_container, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * Shown when startSelf gets no platform.
     */
    fun showDefaultLogin() {
        val fragment: Fragment = NewAccountFragment()
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(GameKitIds.fragment_container, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * initRecaptcha connects asynchronously, so a signup submitted before the connection succeeds
     * reaches verifyRecaptcha with a null client and registers without a token.
     */
    fun showSignupFragment() {
        initRecaptcha()
        val fragment: Fragment = RegByEmailFragment()
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(GameKitIds.fragment_container, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * Uses the same argument keys as showPhoneLogin, but opens the verification-code fragment.
     */
    fun showPhoneVerification(phoneNumber: String, countryCode: String) {
        val fragment: Fragment = PhoneCodeLoginFragment()
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        val bundle = Bundle()
        bundle.putString("phonenumber", phoneNumber)
        bundle.putString("countrycode", countryCode)

        fragment.arguments = bundle

        fragmentTransaction.add(GameKitIds.fragment_container, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * Reached only through the "quickLogin" showType.
     */
    private fun showQuickLogin() {

        val fragment: Fragment = QuickPlayFragment()
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(GameKitIds.fragment_container, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()

    }

    /**
     * Reached only through the "loginHistory" showType. Tapping an entry calls back into
     * showLoginHistoryItem.
     */
    private fun showLoginHistoryFragment() {
        val fragment: Fragment = AccountSwitchFragment()
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(GameKitIds.fragment_container, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()

    }

    /**
     * Needs no user input: device credentials are built empty and sent straight to performLogin.
     */
    private fun loginAsDevice() {
        val type = LoginPlatform.DEVICE
        performLogin(type, DeviceVerifiedCredentials())
    }

    /**
     * The two verified credential types take uuid and nickname in opposite orders. Twitter gets
     * (token, uuid, nickname), Qooapp gets (token, nickname, uuid), and every other platform gets
     * a plain TokenCredentials(token, nickname) without the uuid.
     */
    private fun loginByToken(nickname: String, type: LoginPlatform, token: String, uuid: String?) {
        debug("loginByToken")
        val credentials: Credentials = when (type) {
            LoginPlatform.TWITTER -> TwitterVerifiedCredentials(token, uuid, nickname)
            LoginPlatform.QOOAPP -> QooappVerifiedCredentials(token, nickname, uuid)
            else -> TokenCredentials(token, nickname)
        }
        performLogin(type, credentials)
    }

    /**
     * Backs out only when the activity was started for a social or device platform; email, phone
     * and -1 are excluded. For example, a showLoginHistory start has no platformType, so it reads
     * -1 and the user stays on the list after a failure. The "isBack" extra defaults to true.
     */
    private fun handleBackPress() {

        loginHistory = null

        val platformType: Int =
            intent.getIntExtra("platformType", -1)
        if (platformType == Platform.FACEBOOK.ordinal || platformType == Platform.LINE.ordinal || platformType == Platform.VK.ordinal || platformType == Platform.GOOGLE.ordinal || platformType == Platform.TWITTER.ordinal || platformType == Platform.QOOAPP.ordinal || platformType == Platform.DEVICE.ordinal) {
            val isBack = this.intent.getBooleanExtra("isBack", true)
            if (isBack) {
                onBackPressed()
            }
        }
    }

    /**
     * Shows loading, then calls login with the history uuid, or an empty string when no entry was
     * picked. The then callback resolves the promise and finishes the activity. The catchError
     * callback toasts and backs out. whenFinally clears loginHistory and loading on either
     * outcome.
     */
    private fun performLogin(type: LoginPlatform, credentials: Credentials) {
        setLoading(true)
        val task =
            AlbeDorBridge.baseAlbeDor.login(type, credentials, loginHistory?.uuid ?: "")

        task.then { _, it ->
            debug("then $it")
            ToastUtil.showResource(StringIds.albedor_login_success)
            if (isThingInitialized && activityPromise.state == Task2.State.PENDING) {
                activityPromise.resolve(it)
            }
            finish()
        }

        task.catchError { _, it ->

            debug("otherwise $it")

            // Dispatchers.Main runs the toast and onBackPressed on the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                // The toast depends on the error: a ban and a timeout each get their own message,
                // and any other error gets the generic failure message.
                when (it) {
                    is BanError -> {
                        ToastUtil.showResource(StringIds.albedor_account_banned)
                    }
                    is TimeoutError -> {
                        ToastUtil.showResource(StringIds.albedor_request_timeout)
                    }
                    else -> {
                        ToastUtil.showResource(StringIds.albedor_login_failed)
                    }
                }
                handleBackPress()
            }
        }

        task.whenFinally {
            loginHistory = null
            setLoading(false)
        }
    }


    /**
     * Always uses the REGISTRATION platform and sends no history uuid. Unlike performLogin, a
     * failure keeps the activity open so the user can retry. The loading state switched on by
     * loginWithCredentials is cleared in whenFinally.
     */
    private fun performRegister(platformCredentials: Credentials) {
        val task = AlbeDorBridge.baseAlbeDor.login(
            LoginPlatform.REGISTRATION,
            platformCredentials
        )
        task.then { _, it ->
            debug(LoginView.tag() + " -> registerHandler then $it")

            ToastUtil.showMessage(resources.getString(StringIds.albedor_regist_success))
            if (isThingInitialized && activityPromise.state == Task2.State.PENDING) {
                activityPromise.resolve(it)
            }
            finish()
        }
        task.catchError { _, it ->
            debug(LoginView.tag() + " ->registerHandler otherwise $it")
            // ProtocolError maps to the direct-login hint, DisconnectError to the code error, and
            // anything else to the retry-registration message.
            val id: Int = when (it) {
                is ProtocolError -> StringIds.albedor_direct_login
                is DisconnectError -> StringIds.albedor_code_error
                else -> StringIds.albedor_try_reregist
            }
            ToastUtil.showMessage(resources.getString(id))

        }
        task.whenFinally {
            setLoading(false)
            debug(LoginView.tag() + " ->eventually")
        }
    }

    /**
     * The layout must be set before any fragment transaction, because every screen is added into
     * its fragment_container.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 宣告layout
        setContentView(LayoutIds.activity_albedor_fragment_login)

        // A missing or unrecognised showType leaves the container empty.
        when (intent.getStringExtra("showType")) {
            "login" -> {
                val type: Int =
                    intent.getIntExtra("platformType", -1)
                // -1 is the getIntExtra default, so it covers both a missing extra and the null
                // method from startSelf.
                if (type == -1) {
                    showDefaultLogin()
                } else if (type == Platform.DEVICE.ordinal) {
                    loginAsDevice()
                } else if (type == Platform.EMAIL.ordinal) {
                    showEmailLogin("")
                } else if (type == Platform.PHONE.ordinal) {
                    showPhoneLogin("", "")
                } else {
                    // Social platforms reuse buttonOnClick through a throwaway View carrying the
                    // matching button id, so they follow the same launch and tracking path as a
                    // real tap. An ordinal that matches none of these does nothing.
                    when {
                        type == Platform.FACEBOOK.ordinal -> {
                            buttonOnClick(View(this).apply { id = GameKitIds.facebook_login })
                        }
                        type == Platform.GOOGLE.ordinal -> {
                            buttonOnClick(View(this).apply { id = GameKitIds.google_login })
                        }
                        type == Platform.LINE.ordinal -> {
                            buttonOnClick(View(this).apply { id = GameKitIds.line_login })
                        }
                        type == Platform.VK.ordinal -> {
                            buttonOnClick(View(this).apply { id = GameKitIds.vk_login })
                        }
                        type == Platform.TWITTER.ordinal -> {
                            buttonOnClick(View(this).apply { id = GameKitIds.twitter_login })
                        }
                        type == Platform.QOOAPP.ordinal -> {
                            buttonOnClick(View(this).apply { id = GameKitIds.qooapp_login })
                        }
                    }

                }
            }
            "loginHistory" -> {
                showLoginHistoryFragment()
            }
            "quickLogin" -> {
                showQuickLogin()
            }
        }


    }

    /**
     * Passes any connected recaptcha client to verify and only logs the outcome.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (recaptchaClient != null) {
            ClientFactory.create(this).verify(recaptchaClient!!)
                .addOnSuccessListener {
                    info("Recaptcha close result:$it")
                }
                .addOnFailureListener {
                    if (it is ApiException) {
                        val status = it.status
                        info("Recaptcha close failure. errorCode(" + status.statusCode + "). " + it.message)
                    } else {
                        info("Recaptcha close failure. " + it.message)
                    }
                }
        }
    }

    /**
     * Stores the entry first so that performLogin, reached through the device and social branches,
     * sends its uuid. Email and phone only pre-fill a form. Any other platform does nothing.
     */
    fun showLoginHistoryItem(loginHistory: UserProfile) {
        this.loginHistory = loginHistory
        when (loginHistory.platform) {
            Platform.DEVICE -> {
                loginAsDevice()
            }
            Platform.EMAIL -> {
                showEmailLogin(loginHistory.nickname)
            }
            Platform.PHONE -> {
                // Saved numbers may lack the "+". For example, "886912345678" becomes
                // "+886912345678", which parses to national number 912345678 and code "+886" for
                // showPhoneLogin.
                var phoneNumber = loginHistory.nickname
                if (!phoneNumber.startsWith("+")) {
                    phoneNumber = "+$phoneNumber"
                }
                try {
                    // The default region comes from the first entry of LocaleList on API 24 and
                    // above, and from Locale on older versions.
                    val isoCode: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        LocaleList.getDefault()[0].country
                    } else {
                        Locale.getDefault().country
                    }
                    val phoneAccount = PhoneNumberUtil.getInstance()
                        .parse(phoneNumber, isoCode)
                    showPhoneLogin(
                        phoneAccount.nationalNumber.toString(),
                        "+" + phoneAccount.countryCode
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            Platform.FACEBOOK -> {
                buttonOnClick(View(this).apply { id = GameKitIds.facebook_login })
            }
            Platform.GOOGLE -> {
                buttonOnClick(View(this).apply { id = GameKitIds.google_login })
            }
            Platform.LINE -> {
                buttonOnClick(View(this).apply { id = GameKitIds.line_login })
            }
            Platform.VK -> {
                buttonOnClick(View(this).apply { id = GameKitIds.vk_login })
            }
            Platform.TWITTER -> {
                buttonOnClick(View(this).apply { id = GameKitIds.twitter_login })
            }
            Platform.QOOAPP -> {
                buttonOnClick(View(this).apply { id = GameKitIds.qooapp_login })
            }
            else -> {

            }
        }
    }

    /**
     * The login platform follows the credential type: phone-code credentials log in by
     * VERIFICATION_CODE, and everything else by PASSWORD. A phone-code login that reports
     * shouldSetPwd opens the set-password screen through methodLauncher, which settles the promise
     * when it returns. Otherwise the promise is resolved here and the activity finishes.
     */
    fun submitCredentials(platformCredentials: Credentials) {
        setLoading(true)
        ActivityHelper.hideKeyboard(this)
        val task = AlbeDorBridge.baseAlbeDor.login(
            (if (platformCredentials is PhoneCodeCredentials) LoginPlatform.VERIFICATION_CODE else LoginPlatform.PASSWORD),
            platformCredentials
        )
        task.then { _, it ->
            debug(LoginView.tag() + " -> loginHandlerResult then $it")
            ToastUtil.showResource(StringIds.albedor_login_success)
            if (it.shouldSetPwd && platformCredentials is PhoneCodeCredentials) {
                AlbeDorSetPasswordActivity.Companion.launch(
                    methodLauncher,
                    this@AlbeDorFragmentLoginActivity,
                    CodeType.PHONE_LOGIN,
                    platformCredentials.publicKeyUrl,
                    platformCredentials.idToken
                )
            } else {
                if (isThingInitialized && activityPromise.state == Task2.State.PENDING) {
                    activityPromise.resolve(it)
                }
                finish()
            }
        }
        task.catchError { _, it ->
            debug(LoginView.tag() + " ->loginHandlerResult otherwise $it")
            // Only bans, disconnects and timeouts show a toast. Any other error leaves the form
            // open with no message.
            when (it) {
                is BanError -> ToastUtil.showResource(StringIds.albedor_account_banned)
                is DisconnectError -> ToastUtil.showResource(StringIds.albedor_code_error)
                is TimeoutError -> ToastUtil.showResource(StringIds.albedor_request_timeout)
            }
        }
        task.whenFinally {
            setLoading(false)
            debug(LoginView.tag() + " ->eventually")
        }
    }

    /**
     * Builds the tracking map, then acts on the view id. Each platform activity is launched by
     * class name only if ReflectionHelper reports that the class is available. The event is sent
     * for every id, including ids that match no branch and platforms whose class is absent.
     */
    fun buttonOnClick(v: View) {
        val map = mutableMapOf<String, String>()

        val gameConfig = AlbeDorBridge.gameConfig
        val recommendPlatform: Platform? = gameConfig?.recommendLoginMode

        // Empty when there is no game config or no recommended mode.
        map["recommend_login_method"] = recommendPlatform?.label ?: ""

        val id = v.id
        if (id == GameKitIds.facebook_login) {
            map["login_method"] = "facebook"
            if (ReflectionHelper.isClassAvailable("games.damo.albedor.android.activity.AlbeDorLoginByFacebook")) {
                val t = Intent(
                    this,
                    Class.forName("games.damo.albedor.android.activity.AlbeDorLoginByFacebook")
                )
                resultLauncher.launch(t)
            }
        } else if (id == GameKitIds.twitter_login) {
            map["login_method"] = "twitter"
            if (ReflectionHelper.isClassAvailable("games.damo.gamekit.android.activity.AlbeDorLoginByTwitter")) {
                val t = Intent(
                    this,
                    Class.forName("games.damo.gamekit.android.activity.AlbeDorLoginByTwitter")
                )
                resultLauncher.launch(t)
            }
        } else if (id == GameKitIds.google_login) {
            map["login_method"] = "google"
            if (ReflectionHelper.isClassAvailable("games.damo.gamekit.android.activity.AlbeDorLoginByGoogle")) {
                val t = Intent(
                    this,
                    Class.forName("games.damo.gamekit.android.activity.AlbeDorLoginByGoogle")
                )
                resultLauncher.launch(t)
            }
        } else if (id == GameKitIds.line_login) {
            map["login_method"] = "line"
            if (ReflectionHelper.isClassAvailable("games.damo.gamekit.android.activity.AlbeDorLoginByLine")) {
                val t = Intent(
                    this,
                    Class.forName("games.damo.gamekit.android.activity.AlbeDorLoginByLine")
                )
                resultLauncher.launch(t)
            }
        } else if (id == GameKitIds.vk_login) {
            map["login_method"] = "vk"
            if (ReflectionHelper.isClassAvailable("games.damo.gamekit.android.activity.AlbeDorLoginByVK")) {
                val t = Intent(
                    this,
                    Class.forName("games.damo.gamekit.android.activity.AlbeDorLoginByVK")
                )
                resultLauncher.launch(t)
            }
        } else if (id == GameKitIds.qooapp_login) {
            map["login_method"] = "qooapp"
            if (ReflectionHelper.isClassAvailable("games.damo.albedor.support.AlbeDorLoginByQooapp")) {
                val t = Intent(
                    this,
                    Class.forName("games.damo.albedor.support.AlbeDorLoginByQooapp")
                )
                resultLauncher.launch(t)
            }
        } else if (id == GameKitIds.email_login) {
            map["login_method"] = "email"
            showEmailLogin("")
        } else if (id == GameKitIds.mobile_login || id == GameKitIds.phone_login) {
            map["login_method"] = "mobile"
            showPhoneLogin("", "")
        } else if (id == GameKitIds.phone_code_login) {
            // This branch sets no login_method, so its event carries only the recommendation.
            showPhoneVerification("", "")
        } else if (id == GameKitIds.quick_play) {
            map["login_method"] = "quick_play"

            loginAsDevice()
        }

        EventSender.getInstance().sendEvent("Dialog_new_account_choose_method", map)

    }

    /**
     * Entry point for registration. Loading is shown here and cleared in performRegister's
     * whenFinally, which still runs when recaptcha is skipped or fails.
     */
    fun loginWithCredentials(platformCredentials: Credentials) {
        setLoading(true)
        ActivityHelper.hideKeyboard(this)
        verifyRecaptcha(platformCredentials)
    }
}
