package app.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import app.zenvario.CacheRegistry
import app.zenvario.SdkManager
import app.async.Promise
import app.async.Task2
import app.config.Language
import app.device.DeviceInfo
import app.event.AppsFlyerAttributionEvent
import app.request.ServiceLocator
import app.tracking.EventSender
import app.tracking.EventTracker
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.tencent.mmkv.MMKV
import games.damo.albedor.android.activity.AlbeDorPaymentCallActivity
import games.damo.albedor.android.activity.AlbeDorPersonalCenterActivity
import games.damo.albedor.android.view.FloatingButton
import games.damo.gamekit.android.activity.AlbeDorDialogUtilsActivity
import games.damo.albedor.entities.AppConfig
import games.damo.albedor.entities.GameRole
import games.damo.albedor.entities.LanguageState
import games.damo.albedor.entities.Player
import games.damo.albedor.entities.StoreProductInfo
import games.damo.albedor.entities.VersionInfo
import games.damo.albedor.logging.LogKt.debug
import games.damo.albedor.logging.LogKt.error
import games.damo.albedor.logging.LogKt.warning
import games.damo.albedor.payment.entities.PurchaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import app.dialog.DeviceInfo as HardwareInfo

object AlbeDorBridge {

    /** The object under the name its Java and Kotlin callers use. */
    @JvmField
    val instance: AlbeDorBridge = this

    @SuppressLint("StaticFieldLeak")
    lateinit var baseAlbeDor: SdkManager

    /**
     * True only after init found screenshot sharing allowed in the remote config.
     */
    val hasOverlay: Boolean get() = overlay != null

    @SuppressLint("StaticFieldLeak")
    lateinit var trackingKit: EventTracker
    val gameRole: GameRole?
        get() {
            if (!::baseAlbeDor.isInitialized) return null
            return baseAlbeDor.getRoleInfo()
        }

    private var language: Language = Language.ENGLISH
    val currentLanguage: Language
        get() {
            if (!::baseAlbeDor.isInitialized) return language
            return baseAlbeDor.getEnvironment()
        }

    lateinit var backgroundEvents: CacheRegistry
    val gameConfig: AppConfig?
        get() {
            if (!::baseAlbeDor.isInitialized) return null
            return baseAlbeDor.getRemoteConfig()
        }
    var inBackground = false

    // -1 until the first activity has been started
    private var startedCount = -1

    @SuppressLint("StaticFieldLeak")
    var overlay: ScreenShotManager? = null

    private val activityStack = mutableListOf<WeakReference<Activity>>()

    lateinit var currentActivity: Activity
    private val bootstrap = AppInitializer()

    private fun logDeviceInfo(activity: Activity) {
        val displayMetrics = DisplayMetrics()
        // Without a current activity the metrics keep their defaults, so device_ppi is reported as
        // 0.
        if (::currentActivity.isInitialized) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                currentActivity.display?.getRealMetrics(displayMetrics)
            } else {
                currentActivity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            }
        }

        // Bytes to GiB, for example 4294967296 / 1073741824 = 4.0.
        val availableInternalMemorySize = HardwareInfo.getAvailableStorage() * 1.0f / (1024 * 1024 * 1024)
        // Each ABI is followed by ';', for example "arm64-v8a;armeabi-v7a;". The older branch has
        // no trailing separator.
        var cupType = ""
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            for (s in android.os.Build.SUPPORTED_ABIS) {
                cupType += (s + ";")
            }
        } else {
            cupType = android.os.Build.CPU_ABI + ";" + android.os.Build.CPU_ABI2
        }

        val gpuType = MMKV.defaultMMKV().decodeString("gpu_type", "")?: ""

        AlbeDorBridge.logEvent("sdk_log_device", mapOf(
            "device_ram" to HardwareInfo.getTotalMemory(activity) / (1024f * 1024 * 1024),
            "device_runram" to (HardwareInfo.getTotalMemory(activity) - HardwareInfo.getAvailableMemory(activity)) / (1024f * 1024 * 1024),
            "cpu_type" to cupType,
            "cpu_chipset" to HardwareInfo.getCpuHardware(),
            "device_ppi" to displayMetrics.densityDpi,
            "Remaining_storage_space" to availableInternalMemorySize,
            "GPU_type" to gpuType
        ), 1)
    }

    fun registerDeviceToken(deviceToken: String) {
        // Tokens received before preInit are dropped, not queued.
        if (::baseAlbeDor.isInitialized) {
            baseAlbeDor.registerDeviceToken(deviceToken = deviceToken)
        }
    }

    fun logEvent(eventName: String, attributes: Map<String, Any>?, priority: Int) {
        // Any exception is swallowed and logged, including the one for an uninitialized
        // baseAlbeDor, so events sent before preInit are dropped.
        try {
            baseAlbeDor.getSessionManager().dispatchEvent(eventName, attributes, priority)
        } catch (e: Exception) {
            warning("AlbeDorBridge.logEvent -> $eventName -> exception:${e.message}")
        }
    }

    fun flushEvents() {
        if (::baseAlbeDor.isInitialized) {
            baseAlbeDor.markInitDone()
        }
    }

    fun login(activity: Activity, autoLogin: Boolean = false): Task2<Player> {
        val wrapPromise: Promise<Player> = Promise()
        try {
            baseAlbeDor.login(autoLogin = autoLogin).forwardTo(wrapPromise)
        } catch (e: Exception) {
            warning("AlbeDorBridge.login -> exception:${e.message}")
            // forwardTo may already have settled the promise before the exception, so reject only
            // while it is still pending. Calling this before preInit throws an
            // uninitialized-property exception and ends up here as a rejection.
            if (wrapPromise.state == Task2.State.PENDING) {
                wrapPromise.reject(e)
            }
        }
        return wrapPromise
    }

    fun switchAccount(): Task2<Player> {
        val wrapPromise: Promise<Player> = Promise()
        try {
            baseAlbeDor.login(reLogin = true).forwardTo(wrapPromise)
        } catch (e: Exception) {
            warning("AlbeDorBridge.switchAccount -> exception:${e.message}")
            if (wrapPromise.state == Task2.State.PENDING) {
                wrapPromise.reject(e)
            }
        }
        return wrapPromise
    }

    fun setSessionFlag(value: Boolean) {
        if (::baseAlbeDor.isInitialized) {
            baseAlbeDor.setDebugMode(value)
        }
    }

    fun setLanguage(value: Language) {
        // The value is stored even before preInit, so currentLanguage can return it. The kit is
        // updated only when its language differs.
        language = value
        if (::baseAlbeDor.isInitialized) {
            if (baseAlbeDor.getEnvironment() != value) {
                baseAlbeDor.setConfig(value)
            }
            LocaleContextWrapper.wrap(application, value.code)
        }
    }

    @SuppressLint("StaticFieldLeak")
    lateinit var application: Application

    /**
     * Order matters: MMKV must be initialized before logDeviceInfo reads it, and baseAlbeDor is
     * assigned last, so lifecycle callbacks that fire during this method see it uninitialized.
     */
    fun preInit(application: Application, sandbox: Boolean, language: Language) {
        println("========preInit started")
        AlbeDorBridge.application = application

        MMKV.initialize(application)

        collectAppInfo(application)

        initAdjust(application, sandbox)

        setUpTikTok()

        initAppsFlyer(application)

        bootstrap.initSdks(application)

        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                com.adjust.sdk.Adjust.onPause()
            }
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {
                // The count reaches 0 only when the last started activity stops, so switching
                // between two activities never reports a background entry.
                startedCount--
                if (startedCount == 0) {
                    AlbeDorBridge.logEvent("sdk_enter_bg", null, 1)
                    inBackground = true
                    ScreenRecorder.stopRecording(activity)
                }
            }


            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Only the first created activity is kept here; later ones are picked up in
                // onActivityResumed. The billing proxy activity is never used as the current
                // activity.
                if (!::currentActivity.isInitialized && !activity.localClassName.contains("com.android.billingclient.api.ProxyBillingActivity")) {
                    currentActivity = activity
                    debug("onActivityCreated ${activity.localClassName}")
                }

                // Only the kit's own activities are tracked, through weak references so a
                // destroyed activity can still be collected; finishGameActivities uses this list.
                if (activity.localClassName.contains("games.damo.albedor.android.activity")) {
                    activityStack.add(WeakReference(activity))
                }
            }

            override fun onActivityStarted(activity: Activity) {
                // A count of 0 here means every started activity was stopped earlier, so this
                // start is a return from background; on a cold start the count is still -1.
                if (startedCount == 0) {
                    AlbeDorBridge.logEvent("sdk_restore", null, 1)
                }
                // One-time work on the first start only: screen size, the device log and the
                // purchase query run once per process.
                if (startedCount == -1) {
                    startedCount = 0
                    DeviceInfo.putOverride("screen", "${ScreenUtil.getScreenWidth(activity)}*${ScreenUtil.getScreenHeight(activity)}")
                    logDeviceInfo(activity)
                    queryHuaweiPurchases()
                }
                inBackground = false
                startedCount ++
            }

            override fun onActivityResumed(activity: Activity) {
                com.adjust.sdk.Adjust.onResume()
                if (!activity.localClassName.contains("com.android.billingclient.api.ProxyBillingActivity")) {
                    currentActivity = activity
                    debug("onActivityResumed ${activity.localClassName}")
                }
            }
        })

        baseAlbeDor = SdkManager(AndroidSdkEngine(), LanguageState(sandbox, language))
        setLanguage(baseAlbeDor.getEnvironment())
        backgroundEvents = baseAlbeDor.getEventTracker()
        trackingKit = baseAlbeDor.getSessionManager()
        println("========preInit ended")
    }

    private fun initSupport() {
        // The support modules depend on the remote config and on an activity, so both must exist.
        // When they do not, nothing is retried.
        if (gameConfig == null) {
            error("Albedor configuration information acquisition failed, failed to complete the third-party SDK initialization")
            return
        }
        if (!::currentActivity.isInitialized) {
            error("initSupport -> currentActivity is not initialized")
            return
        }
        // Optional modules are reached through reflection, so a build that leaves one out simply
        // skips it. Each also needs its own config flag.
        if (ReflectionHelper.isClassAvailable("games.damo.albedor.support.KTPlayUtil") && gameConfig!!.isForumAllowed) {
            ReflectionHelper.invokeMethod(
                "games.damo.albedor.support.KTPlayUtil\$Companion",
                "startWithAppKey",
                arrayOf(
                    ActivityHelper.getCurrentActivity()
                ),
                arrayOf(Activity::class.java)
            )
        }
        if (ReflectionHelper.isClassAvailable("games.damo.albedor.support.PlugUtil") && gameConfig!!.isPlugAllowed) {
            ReflectionHelper.invokeMethod(
                "games.damo.albedor.support.PlugUtil\$Companion",
                "init",
                arrayOf(
                    ActivityHelper.getCurrentActivity()
                ),
                arrayOf(Activity::class.java)
            )
        }
        if (ReflectionHelper.isClassAvailable("games.damo.albedor.support.AdmobUtil") && gameConfig!!.isAdmobAllowed) {
            ReflectionHelper.invokeMethod(
                "games.damo.albedor.support.AdmobUtil\$Companion",
                "init",
                arrayOf(
                    ActivityHelper.getCurrentActivity()
                ),
                arrayOf(Activity::class.java)
            )
        }
    }

    fun init(application: Application, sandbox: Boolean, language: Language) {
        println("========init started")
        // A second init call skips preInit and only applies the new language.
        if (!::baseAlbeDor.isInitialized) {
            preInit(application, sandbox, language)
        } else {
            setLanguage(language)
        }
        baseAlbeDor.initSdk().then { _, _ ->
            gameConfig?.let { config ->
                if (!config.isAppsflyerAllowed) {
                    AppsFlyerLib.getInstance().stop(true, application)
                }
                if (config.isScreenshotShareAllowed) {
                    overlay = overlay ?: ScreenShotManager.Companion.createManager(application)
                    overlay?.startListen()
                }
                // Until the privacy policy is accepted on this device, play starts with the agreement.
                if (config.isPriorityAcceptRequired) {
                    AlbeDorDialogUtilsActivity.show("showConfirmAgreementDialog")
                        .then { _, _ -> ServiceLocator.INSTANCE.accountService.acceptPolicy() }
                }
            }
            bootstrap.onCreate(application)
            CoroutineScope(Dispatchers.Main).launch {
                if (gameConfig != null) {
                    Glide.with(application).load(gameConfig!!.pageSettingText).preload()
                }
            }
            initSupport()
        }
        // Runs right away and does not wait for initSdk to settle.
        bootstrap.initRemoteConfig(application)
        println("========init ended")
    }

    private fun queryHuaweiPurchases() {
        if (ReflectionHelper.isClassAvailable("games.damo.albedor.support.HuaWeiPayUtil")) {
            ReflectionHelper.invokeMethod("games.damo.albedor.support.HuaWeiPayUtil\$Companion", "fetchOwnedPurchase", arrayOf(), arrayOf())
        }
    }

    private fun setUpTikTok() {
        // A missing key logs an error and skips TikTok setup. The rest of preInit still runs.
        if (DeviceInfo.getParam("tiktok_client_key").isEmpty()) {
            error("<string name=\"tiktok_client_key\">your_app_id</string> is not found in your sdk_config.xml")
            return
        }
        com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory.init(com.bytedance.sdk.open.tiktok.TikTokOpenConfig(DeviceInfo.getParam("tiktok_client_key")))
    }

    private fun initAdjust(application: Application, sandbox: Boolean) {
        val adjustAppToken = DeviceInfo.getParam("adjust_app_token")

        if (adjustAppToken.isEmpty()) {
            error("<string name=\"adjust_app_token\">your_app_id</string> is not found in your sdk_config.xml")
            return
        }

        val environment = if (sandbox) "sandbox" else "production"
        val config = com.adjust.sdk.AdjustConfig(application, adjustAppToken, environment)

        val adjustDefaultTracker = DeviceInfo.getParam("adjust_default_tracker")
        if (adjustDefaultTracker.isNotEmpty()) {
            config.setDefaultTracker(adjustDefaultTracker)
        }

        val adjustSecretId = DeviceInfo.getParam("adjust_secret_id")
        val adjustInfo1 = DeviceInfo.getParam("adjust_info1")
        val adjustInfo2 = DeviceInfo.getParam("adjust_info2")
        val adjustInfo3 = DeviceInfo.getParam("adjust_info3")
        val adjustInfo4 = DeviceInfo.getParam("adjust_info4")
        // All five values are required together. A value that does not parse as Long throws, and
        // the Adjust setup continues without them.
        if (adjustSecretId.isNotEmpty() &&
            adjustInfo1.isNotEmpty() &&
            adjustInfo2.isNotEmpty() &&
            adjustInfo3.isNotEmpty() &&
            adjustInfo4.isNotEmpty()) {
            try {
                config.setAppSecret(
                    adjustSecretId.toLong(),
                    adjustInfo1.toLong(),
                    adjustInfo2.toLong(),
                    adjustInfo3.toLong(),
                    adjustInfo4.toLong()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        config.setOnAttributionChangedListener(this::onAdjustAttribution)
        com.adjust.sdk.Adjust.onCreate(config)
    }

    private fun onAdjustAttribution(attribution: com.adjust.sdk.AdjustAttribution) {
        // The callback may arrive before preInit assigns trackingKit. The attribution contents are
        // not read; only an update is triggered.
        if (::trackingKit.isInitialized) {
            trackingKit.trackSdkUpdate()
        }
    }

    private fun initAppsFlyer(application: Application) {
        val conversionListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
                // Only keys that are present are copied into the overrides. trackSdkUpdate follows
                // so later reports carry the new values.
                if (conversionData != null && conversionData.isNotEmpty()) {
                    conversionData["adgroup"]?.let {
                        DeviceInfo.putOverride("adgroup", it.toString())
                    }
                    conversionData["media_source"]?.let {
                        DeviceInfo.putOverride("media_source", it.toString())
                    }
                    conversionData["adset"]?.let {
                        DeviceInfo.putOverride("adset", it.toString())
                    }
                    conversionData["campaign"]?.let {
                        DeviceInfo.putOverride("campaign", it.toString())
                    }
                    conversionData["af_status"]?.let {
                        DeviceInfo.putOverride("af_status", it.toString())
                    }
                    if (::trackingKit.isInitialized) {
                        AlbeDorBridge.trackingKit.trackSdkUpdate()
                    }
                }
            }

            override fun onConversionDataFail(errorMessage: String?) {}

            override fun onAppOpenAttribution(conversionData: MutableMap<String, String>?) {
                backgroundEvents.appsFlyerAttributionEvents.dispatch(AppsFlyerAttributionEvent(conversionData))
            }

            override fun onAttributionFailure(errorMessage: String?) {}
        }

        // Without a dev key AppsFlyer is never initialized or started, and the listener above goes
        // unused.
        if (DeviceInfo.getParam("appsflyer_dev_key").isEmpty()) {
            return
        }

        AppsFlyerLib.getInstance().setCustomerUserId(DeviceInfo.getUserId(application))
        AppsFlyerLib.getInstance().init(DeviceInfo.getParam("appsflyer_dev_key"), conversionListener, application)
        AppsFlyerLib.getInstance().start(application)
    }

    private fun collectAppInfo(application: Application) {
        val packageInfo = application.packageManager.getPackageInfo(application.packageName, 0)
        val versionName = packageInfo.versionName

        // longVersionCode exists from API 28. Older devices fall back to the int versionCode.
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode.toString()
        } else {
            packageInfo.versionCode.toString()
        }

        // getIdentifier returns 0 for a missing resource, and getString(0) throws, so game_code
        // and store_code must be defined.
        val gameCode = application.getString(application.resources.getIdentifier("game_code", "string", application.packageName))
        val storeCode = application.getString(application.resources.getIdentifier("store_code", "string", application.packageName))

        DeviceInfo.putOverride("game_code", gameCode)
        // store_code is stored in lowercase whatever case the resource uses.
        DeviceInfo.putOverride("store_code", storeCode.lowercase())
        DeviceInfo.putOverride("manufacturer", Build.BRAND)
        DeviceInfo.putOverride("sdk_version", VersionInfo.INSTANCE.getVersion())
        DeviceInfo.putOverride("package_name", application.packageName)
        DeviceInfo.putOverride("client_version", versionName)
        DeviceInfo.putOverride("client_build_version", versionCode)
        DeviceInfo.putOverride("deviceId", DeviceInfo.getUserId(application))
        DeviceInfo.putOverride("os", "android")
        DeviceInfo.putOverride("osVersion", Build.VERSION.RELEASE)
        DeviceInfo.putOverride("idfa", "")
        DeviceInfo.putOverride("idfv", "")
        DeviceInfo.putOverride("device_model", Build.MODEL)
        DeviceInfo.putOverride("device_brand", Build.BRAND)
        DeviceInfo.putOverride("jailBreak", "")
        DeviceInfo.putOverride("androidId", DeviceInfo.getAndroidId(application))
    }

    fun purchase(productId: String, scene: String?): Task2<PurchaseResult> {
        val wrapResult: Promise<PurchaseResult> = Promise()
        try {
            // A purchase needs a role with a non-empty id. Otherwise the result is rejected
            // without opening the payment activity.
            val rawResult = if (gameRole != null && gameRole!!.roleID.isNotEmpty()) {
                AlbeDorPaymentCallActivity.launcher.launch(ActivityHelper.getCurrentActivity(), productId, scene)
            } else {
                Promise.Companion.rejected(Throwable("currentGameRole is null"))
            }
            rawResult.forwardTo(wrapResult)
        } catch (e: Exception) {
            warning("AlbeDorBridge.purchase -> exception:${e.message}")
            if (wrapResult.state == Task2.State.PENDING) {
                wrapResult.reject(e)
            }
        }
        return wrapResult
    }

    fun queryProducts(productIds: List<String>): Task2<List<StoreProductInfo>> {
        return baseAlbeDor.getEngineInstance().getRemoteConfig().fetchProducts(productIds)
    }

    fun finishGameActivities() {
        // References already cleared are skipped. The list is emptied afterwards, so a second call
        // does nothing.
        activityStack.forEach {
            val activity = it.get()
            if (activity != null) {
                activity.finish()
            }
        }
        activityStack.clear()
    }

    fun openPersonalCenter(activity: Activity) {
        activity.startActivity(Intent().setClass(activity, AlbeDorPersonalCenterActivity::class.java))
    }

    fun showFloatingEntry(activity: Activity) {
        // The show event is sent even when the config hides the button or is not yet loaded.
        EventSender.getInstance().sendEvent("FAB_show")
        val config = gameConfig
        if (config != null && config.isOgButtonAllowed) {
            // The button is shown on the main thread, since it touches views.
            CoroutineScope(Dispatchers.Main).launch {
                FloatingButton.show(activity)
            }
        }
    }
}
