package games.damo.gamekit.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import albedor.facade.AlbeDorSdk
import app.device.PlatformError
import app.login.fragment.EmailBindFragment
import app.login.fragment.LinkDialogFragment
import app.login.fragment.PhoneBindFragment
import app.dialog.AlbeDorBridge
import app.dialog.PlatformLoginChecker
import app.dialog.ReflectionHelper
import app.dialog.ToastUtil
import app.async.Promise
import app.async.Task2
import games.damo.albedor.entities.LoginType as ConnectPlatform
import games.damo.albedor.entities.LoginPlatform
import games.damo.albedor.entities.Platform
import games.damo.albedor.entities.Player
import games.damo.albedor.entities.QooappVerifiedCredentials
import games.damo.albedor.entities.TokenCredentials
import games.damo.albedor.entities.TwitterVerifiedCredentials
import app.error.ProtocolError
import app.event.ConnectedEvent
import games.damo.albedor.android.activity.AuthActivity
import games.damo.albedor.logging.LogKt.debug
import games.damo.albedor.logging.LogKt.error
import org.cocos2dx.lua.R.id as AlbeDorIds
import org.cocos2dx.lua.R.layout as LayoutIds
import org.cocos2dx.lua.R.string as StringIds

/**
 * Hosts the account-binding flow. With platformType ALL it shows the link dialog and stays open,
 * using toasts for feedback. With any other platform it opens that platform's page directly,
 * settles activityPromise and then finishes.
 */
class AlbeDorFragmentBindActivity : AuthActivity() {
    companion object {
        /**
         * This is static and shared by every launch. Each start call replaces it, so only the most
         * recent caller's promise is ever settled.
         */
        lateinit var activityPromise: Promise<Player>

        /**
         * 启动登录界面
         *
         * @param activity 当前活动实例
         * @param platform 平台类型
         * @return 包含玩家数据的 Promise 对象
         */
        fun start(
            activity: Activity,
            platform: ConnectPlatform
        ): Promise<Player> {
            // The promise is created before the activity starts, so the new activity finds it
            // pending.
            activityPromise = Promise()
            activity.startActivity(Intent(activity, AlbeDorFragmentBindActivity::class.java)
                .putExtra("platformType", platform.ordinal))
            return activityPromise
        }

        /**
         * Reading activityPromise before the first start call throws
         * UninitializedPropertyAccessException. Check this first.
         */
        val isThingInitialized: Boolean
            get() = ::activityPromise.isInitialized
    }

    // 平台类型
    var platform = ConnectPlatform.ALL.ordinal
        private set

    private fun performLogin(
        loginPlatform: LoginPlatform,
        hint: String,
        suggestion: String,
        detail: String
    ) {
        setLoading(true)
        // Each credential type takes hint, suggestion and detail in a different constructor order.
        val credential = when (loginPlatform) {
            LoginPlatform.TWITTER -> TwitterVerifiedCredentials(hint, detail, suggestion)
            LoginPlatform.QOOAPP -> QooappVerifiedCredentials(hint, suggestion, detail)
            else -> TokenCredentials(hint, suggestion)
        }
        val task = AlbeDorBridge.baseAlbeDor.bindAccount(loginPlatform, credential)
        task.then { _, player ->
            AlbeDorBridge.baseAlbeDor.flushStats()
            AlbeDorSdk.instance.sdk.connectedEvents.dispatch(ConnectedEvent(player))
            // In ALL mode a toast is the only success feedback. In single-platform mode the result
            // reaches the caller through the promise.
            if (ConnectPlatform.ALL.ordinal == platform) {
                ToastUtil.showResource(StringIds.BIND_SUCCESS)
            }
            // A promise settles once, so it is only resolved while still PENDING.
            if (isThingInitialized && activityPromise.state == Task2.State.PENDING) {
                activityPromise.resolve(player)
            }
            finish()
        }
        // In ALL mode a failure keeps the activity open so another method can be tried. Otherwise
        // the caller gets a rejection and the page closes.
        task.catchError { _, error ->
            if (ConnectPlatform.ALL.ordinal == platform) {
                if (error is ProtocolError) {
                    ToastUtil.showResource(StringIds.albedor_protocol_error)
                } else {
                    ToastUtil.showResource(StringIds.albedor_bind_failed)
                }
            } else {
                if (error is ProtocolError) {
                    if (isThingInitialized && activityPromise.state == Task2.State.PENDING) {
                        activityPromise.reject(Throwable(getString(StringIds.albedor_protocol_error)))
                    }
                } else {
                    if (isThingInitialized && activityPromise.state == Task2.State.PENDING) {
                        activityPromise.reject(Throwable(getString(StringIds.albedor_bind_failed)))
                    }
                }
                finish()
            }
        }
        // Loading is cleared on both success and failure.
        task.whenFinally {
            setLoading(false)
        }
    }

    private fun handle(data: Intent?) {
        data?.let {
            val bundle = it.extras
            bundle?.let {
                // A missing or non-ThirdInfo "data" extra throws here. A null Intent or null
                // extras does nothing.
                val parts = it["data"] as PlatformError
                debug("Login success by ${parts.hint} (${parts.detail})")
                val platform = parts.platform
                val suggestion = parts.suggestion
                val hint = parts.hint
                val detail = parts.message

                performLogin(
                    LoginPlatform.fromItem(platform),
                    suggestion,
                    hint,
                    detail,
                )
            }
        }
    }

    private val connectPageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            // success
            200 -> {
                handle(result.data)
            }

            // failure
            201 -> {
                if (ConnectPlatform.ALL.ordinal == platform) {
                    ToastUtil.showResource(StringIds.TRY_REAUTHORIZE)
                } else {
                    if (isThingInitialized && activityPromise.state == Task2.State.PENDING) {
                        activityPromise.reject(Throwable(getString(StringIds.albedor_user_cancel)))
                    }
                    finish()
                }
            }

            // cancelled
            202 -> {
                if (ConnectPlatform.ALL.ordinal == platform) {
                    ToastUtil.showResource(StringIds.albedor_user_cancel)
                } else {
                    if (isThingInitialized && activityPromise.state == Task2.State.PENDING) {
                        activityPromise.reject(Throwable(getString(StringIds.albedor_user_cancel)))
                    }
                    finish()
                }
            }
        }
    }

    private fun showDefaultFragment() {
        val fragment = LinkDialogFragment()
        // Fragments are added, not replaced, and pushed on the back stack, so back returns to the
        // previous screen.
        supportFragmentManager.beginTransaction()
            .add(AlbeDorIds.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    fun showEmailFragment() {
        val fragment = EmailBindFragment()
        supportFragmentManager.beginTransaction()
            .add(AlbeDorIds.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    fun showPhoneFragment() {
        val fragment = PhoneBindFragment()
        supportFragmentManager.beginTransaction()
            .add(AlbeDorIds.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    fun turnToConnectPage(platform: Platform) {
        // Unsupported platforms reject the pending promise and close the page
        if (!PlatformLoginChecker.isPlatformLinked(platform)) {
            try {
                if (isThingInitialized && activityPromise.state == Task2.State.PENDING) {
                    activityPromise.reject(Throwable("Don't support ${platform.name}"))
                }
            } catch (e: UninitializedPropertyAccessException) {
                e.printStackTrace()
            }
            finish()
            return
        }
        debug("turnToConnectPage!!!!!!!!")
        // Login activities are looked up by class name at runtime instead of being referenced
        // directly.
        val pathName = when (platform) {
            Platform.GOOGLE -> "games.damo.gamekit.android.activity.AlbeDorLoginByGoogle"
            Platform.TWITTER -> "games.damo.gamekit.android.activity.AlbeDorLoginByTwitter"
            Platform.LINE -> "games.damo.gamekit.android.activity.AlbeDorLoginByLine"
            Platform.VK -> "games.damo.gamekit.android.activity.AlbeDorLoginByVK"
            Platform.FACEBOOK -> "games.damo.albedor.android.activity.AlbeDorLoginByFacebook"
            Platform.EMAIL -> {
                showEmailFragment()
                return
            }

            Platform.PHONE -> {
                showPhoneFragment()
                return
            }

            Platform.QOOAPP -> "games.damo.gamekit.support.AlbeDorLoginByQooapp"

            else -> {
                // This error is the imported logging function, not Kotlin's throwing error(). The
                // activity stays open.
                error("Don't support ${platform.name}")
                return
            }
        }
        // If the class is not present, nothing is launched. The activity stays open and
        // activityPromise stays pending.
        if (!ReflectionHelper.isClassAvailable(pathName)) return

        connectPageLauncher.launch(
            Intent(this@AlbeDorFragmentBindActivity, Class.forName(pathName))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.fragment_bind)
        // A missing extra falls back to ALL, which shows the default link dialog.
        platform = intent.getIntExtra("platformType", ConnectPlatform.ALL.ordinal)
        when (platform) {
            ConnectPlatform.ALL.ordinal -> {
                showDefaultFragment()
            }

            else -> {
                turnToConnectPage(
                    when (platform) {
                        ConnectPlatform.FACEBOOK.ordinal -> Platform.FACEBOOK

                        ConnectPlatform.GOOGLE.ordinal -> Platform.GOOGLE

                        ConnectPlatform.LINE.ordinal -> Platform.LINE

                        ConnectPlatform.VK.ordinal -> Platform.VK

                        ConnectPlatform.TWITTER.ordinal -> Platform.TWITTER

                        ConnectPlatform.EMAIL.ordinal -> Platform.EMAIL

                        ConnectPlatform.PHONE.ordinal -> Platform.PHONE

                        ConnectPlatform.QOOAPP.ordinal -> Platform.QOOAPP

                        else -> {
                            // An unknown ordinal leaves the activity showing an empty layout, with
                            // activityPromise still pending.
                            return
                        }
                    }
                )
            }
        }
    }
}
