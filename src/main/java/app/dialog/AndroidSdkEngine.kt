package app.dialog

import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import app.async.Scheduler
import app.async.Promise
import app.async.ServerSettings
import app.async.Task2
import app.async.TimerScheduler
import app.config.SdkSession
import app.error.OfflineSoonException
import app.net.http.DefaultHttpEngine
import app.net.http.HttpEngine
import app.pay.billing.PaymentBilling
import app.purchase.PaymentService
import app.request.ServiceLocator
import app.store.BaseStore
import app.store.KeyValueStore
import app.zenvario.SdkEngine
import app.zenvario.SdkUrls
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.appsflyer.AppsFlyerLib
import games.damo.albedor.android.activity.AlbeDorFragmentLoginActivity
import games.damo.albedor.android.activity.AlbeDorWebActivity
import games.damo.albedor.entities.Deregister
import games.damo.albedor.entities.Player
import games.damo.albedor.entities.UserProfile

/**
 * The engine the SDK runs on: preferences, event cache and order store (MMKV), the settings
 * (overrides, then string resources), crypto, the HTTP engine and the store billing. Its session
 * tasks open the screens they need on the current activity, and its log calls go to the
 * third-party trackers: AppsFlyer, Firebase, Facebook and Adjust.
 */
class AndroidSdkEngine : SdkEngine {
    private val scheduler = TimerScheduler()
    private val preferences = MmkvStorage()
    private val cache = MmkvStorage("albedor_event_cache")
    private val orders = MmkvStorage("albedor_orders")
    private val settings = DelegatingStorage()
    private val crypto = ServerSettings()
    private val http = DefaultHttpEngine()
    private val billing = PaymentBilling()
    private val analytics = FacebookFirebaseAnalytics()

    override fun getScheduler(): Scheduler = scheduler

    override fun getPreferences(): KeyValueStore = preferences

    override fun getHttpEngine(): HttpEngine = http

    override fun getEventCache(): KeyValueStore = cache

    override fun getCrypto(): ServerSettings = crypto

    override fun getSettings(): BaseStore = settings

    override fun getRemoteConfig(): PaymentService = billing

    override fun getPersistentStore(): KeyValueStore = orders

    /** True while the app is in the background: then no play time is counted and no error sent. */
    override fun isInBackground(): Boolean = AlbeDorBridge.inBackground

    override fun clearCache() = cache.keys().forEach { cache.remove(it) }

    override fun refreshUserInfo(): Task2<Unit> = refreshCurrentPlayer().then { _, _ -> }

    /** Device block: the block page. */
    override fun showDeviceBlock(playerToken: String): Task2<Unit> = openPage(SdkUrls.shared.buildBlockUrl(SdkUrls.BlockType.DEVICE_BLOCK, playerToken))

    /** Logout: drops the player and role; the stored refresh token stays for the next login. */
    override fun logout(): Task2<Unit> {
        SdkSession.INSTANCE.clearSession(false)
        return Promise.Companion.resolved(Unit)
    }

    override fun signOut(): Task2<Unit> {
        SdkSession.INSTANCE.clearSession(true)
        return Promise.Companion.resolved(Unit)
    }

    override fun refreshCurrentPlayer(): Task2<Player> = ServiceLocator.INSTANCE.loginService.refreshCurrentPlayer()

    /** IP block: the block page. */
    override fun showIpBlock(playerToken: String): Task2<Unit> = openPage(SdkUrls.shared.buildBlockUrl(SdkUrls.BlockType.IP_BLOCK, playerToken))

    /** The default login screen. */
    override fun showLogin(): Task2<Player> = AlbeDorFragmentLoginActivity.startSelf(ActivityHelper.getCurrentActivity(), null)

    /** The login history screen. */
    override fun showLoginHistory(profiles: Array<UserProfile>): Task2<Player> =
        AlbeDorFragmentLoginActivity.showLoginHistory(ActivityHelper.getCurrentActivity())

    /** The quick-play screen. */
    override fun showQuickPlay(): Task2<Player> = AlbeDorFragmentLoginActivity.startQuickPlay(ActivityHelper.getCurrentActivity())

    /** A pending account deletion, or one that failed (open payments, running subscriptions): a notice. */
    override fun showDeletionNotice(deregister: Deregister): Task2<Unit> =
        if (deregister.status) AccountDeletionDialog.show(ActivityHelper.getCurrentActivity())
        else DeletionFailedDialog.show(ActivityHelper.getCurrentActivity())

    /** Player block: the block page. */
    override fun showPlayerBlock(playerToken: String): Task2<Unit> = openPage(SdkUrls.shared.buildBlockUrl(SdkUrls.BlockType.PLAYER_BLOCK, playerToken))

    /** Offline soon is a notice; time up, curfew and a blocked login end the game. */
    override fun showPlayLimit(error: Throwable): Task2<Unit> =
        if (error is OfflineSoonException) notice(error.message ?: "")
        else ExitDialog.show(ActivityHelper.getCurrentActivity(), error.message ?: "")

    override fun showErrorNotice(error: Throwable): Task2<Unit> = notice(error.message ?: "")

    /** Login with a player token: activates the player. */
    override fun loginByToken(playerToken: String): Task2<Unit> =
        ServiceLocator.INSTANCE.accountService.activatePlayer(playerToken).then { _, _ -> }

    override fun logAppsFlyer(name: String, params: Map<String, *>?) {
        @Suppress("UNCHECKED_CAST")
        AppsFlyerLib.getInstance().logEvent(AlbeDorBridge.application, name, params as Map<String, Any>?)
    }

    override fun logFirebase(name: String, params: Map<String, *>?) {
        @Suppress("UNCHECKED_CAST")
        analytics.logFirebase(name, params as Map<String, Any>?)
    }

    override fun logFacebook(name: String, params: Map<String, *>?) {
        @Suppress("UNCHECKED_CAST")
        analytics.logFacebook(name, params as Map<String, Any>?)
    }

    /** Adjust: eventToken is the event token. */
    override fun logAdjust(eventToken: String, params: Map<String, *>?) {
        val event = AdjustEvent(eventToken)
        params?.forEach { (key, value) -> event.addCallbackParameter(key, value.toString()) }
        Adjust.trackEvent(event)
    }

    /** Adjust revenue: eventToken is the event token. */
    override fun logAdjustRevenue(eventToken: String, amount: Double, currency: String, orderId: String) {
        val event = AdjustEvent(eventToken)
        event.setRevenue(amount, currency)
        event.setOrderId(orderId)
        Adjust.trackEvent(event)
    }

    private fun openPage(url: String): Task2<Unit> = AlbeDorWebActivity.start(ActivityHelper.getCurrentActivity(), url)

    /** A message with one button on the current activity; resolves when it is closed. */
    private fun notice(message: String): Task2<Unit> {
        val task = Promise<Unit>()
        Handler(Looper.getMainLooper()).post {
            AlertDialog.Builder(ActivityHelper.getCurrentActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener { task.resolve(Unit) }
                .show()
        }
        return task
    }
}
