package app.zenvario

import android.os.Handler
import android.os.Looper
import app.async.Promise
import app.async.Task2
import app.config.Language
import app.config.SdkSession
import app.event.PlayerSwitchedEvent
import app.player.AuthManager
import app.player.NoticeApi
import app.player.PlayerApi
import app.player.PlayerApi2
import app.player.SocialFriendsApi
import app.purchase.PurchaseManager
import app.request.EventHub
import app.request.RequestState
import app.request.ServiceLocator
import app.session.SessionManager
import app.tracking.EventTracker
import app.tracking.SdkEventTracker
import games.damo.albedor.entities.AppConfig
import games.damo.albedor.entities.BackendProvider
import games.damo.albedor.entities.CountryInfo
import games.damo.albedor.entities.Credentials
import games.damo.albedor.entities.GameRole
import games.damo.albedor.entities.LanguageState
import games.damo.albedor.entities.LoginPlatform
import games.damo.albedor.entities.PlatformConnectionInfo
import games.damo.albedor.entities.Player
import games.damo.albedor.entities.SharePlatform
import games.damo.albedor.entities.UserName
import games.damo.albedor.entities.UserProfile
import games.damo.albedor.payment.entities.DeliveryState
import games.damo.albedor.payment.entities.PayOrder
import games.damo.albedor.payment.entities.PaymentPackage
import games.damo.albedor.payment.entities.PurchaseResult
import games.damo.albedor.logging.BufferedLogger
import games.damo.albedor.logging.Logger
import games.damo.albedor.logging.PersistentLogger
import games.damo.gamekit.entities.TokenData
import app.dialog.ReflectionHelper

/**
 * The SDK core the bridge and the screens call. It installs the engine in the session and the
 * services, then hands each call on to the class that holds its logic. Every player a call
 * resolves with becomes the session's current player, and its tokens are stored as token_data.
 */
class SdkManager(private val engine: SdkEngine, state: LanguageState) {
    private val events = CacheRegistry()
    private val milestones: SdkEventTracker

    init {
        SdkSession.INSTANCE.setApp(engine)
        SdkSession.INSTANCE.setLanguage(state.lang)
        SdkSession.INSTANCE.setSandboxEnabled(state.isSandbox)
        ServiceLocator.INSTANCE.initServices(engine)
        SessionManager.INSTANCE.setGameEngine(engine)
        EventHub.INSTANCE.registerFailureHandler()
        EventHub.INSTANCE.registerNetworkHandler()
        // Besides the console: log uploads in batches (sandbox) and the error ring in preferences.
        Logger.registry.register("buffered", BufferedLogger())
        Logger.registry.register("persistent", PersistentLogger())
        milestones = SdkEventTracker(getSessionManager())
        // Every tick uploads the cached mdata and adjust events and checks the play state. The
        // tick's 10 seconds in the foreground count against the anti-addiction record (main thread).
        engine.scheduler.schedule {
            milestones.flushEventLogs()
            milestones.flushTracking()
            Handler(Looper.getMainLooper()).post { if (!engine.isInBackground()) ZenvaRio.INSTANCE.onPlayTime(10) }
        }
    }

    private val auth: AuthManager get() = ServiceLocator.INSTANCE.loginService
    private val account: PlayerApi get() = ServiceLocator.INSTANCE.accountService
    private val areas: PlayerApi2 get() = ServiceLocator.INSTANCE.udpService
    private val notices: NoticeApi get() = ServiceLocator.INSTANCE.noticeService
    private val friends: SocialFriendsApi get() = ServiceLocator.INSTANCE.thirdPartyService
    private val payments: PurchaseManager get() = ServiceLocator.INSTANCE.paymentService

    /** The current player under the names the screens use. */
    val currentPlayer: Player? get() = SdkSession.INSTANCE.currentPlayer
    val player: Player? get() = currentPlayer
    val currentUser: Player? get() = currentPlayer
    fun getCurrentAccount(): Player? = currentPlayer

    /** The event buses. */
    fun getEventTracker(): CacheRegistry = events

    /** The event tracker (mdata, firebase, facebook, appsflyer and adjust by mask). */
    fun getSessionManager(): EventTracker = SdkSession.INSTANCE.networkService

    fun getEngineInstance(): SdkEngine = engine

    fun getEnvironment(): Language = SdkSession.INSTANCE.language

    fun setConfig(language: Language) = SdkSession.INSTANCE.setLanguage(language)

    fun setDebugMode(enabled: Boolean) = SdkSession.INSTANCE.setLogEnabled(enabled)

    fun getRemoteConfig(): AppConfig? = SdkSession.INSTANCE.appSettings

    fun getTwitterSharingUrl(): AppConfig? = getRemoteConfig()

    fun getRoleInfo(): GameRole? = SdkSession.INSTANCE.userProfile

    /**
     * Fetches the game configuration and the third-party tokens, then logs in again silently with
     * the stored refresh token when there is one. Resolves with the configuration.
     */
    fun initSdk(): Task2<AppConfig> {
        val task = Promise<AppConfig>()
        milestones.logEvent("sdk_initialize_started", null)
        milestones.logEvent("sdk_fetch_config_started", null)
        ServiceLocator.INSTANCE.gameService.fetchConfigurations().then { _, config ->
            SdkSession.INSTANCE.setAppSettings(config)
            // The network diagnostics the configuration allows: network_ping and network_traceroute.
            getSessionManager().startNetworkPing()
            getSessionManager().startTraceroute()
            milestones.logEvent("sdk_fetch_config_retrieved", null)
            ServiceLocator.INSTANCE.gameService.fetchThirdPartyTokens()
            val refreshToken = TokenData.load().refreshToken
            if (refreshToken.token.isEmpty() || refreshToken.isExpired) {
                milestones.logEvent("sdk_skip_silent_login", null)
                milestones.logEvent("sdk_initialize_done", null)
                task.resolve(config)
            } else {
                auth.refreshToken(false).then { _, player ->
                    onPlayer(player)
                    milestones.logEvent("sdk_silent_logged_in", null)
                }.catchError { _, e ->
                    milestones.logEvent("sdk_silent_login_failed", mapOf("error_reason" to (e.message ?: "")))
                }.whenFinally {
                    milestones.logEvent("sdk_initialize_done", null)
                    task.resolve(config)
                }
            }
        }.catchError { _, e ->
            milestones.logEvent("sdk_config_failed", mapOf("error_reason" to (e.message ?: "")))
            milestones.logEvent("sdk_initialize_failed", null)
            task.reject(e)
        }
        return task
    }

    /** Logs the end of the startup and uploads the cached events. */
    fun markInitDone() {
        milestones.logEvent("sdk_init_done", null)
        milestones.flushEventLogs()
    }

    /**
     * A current player with a valid token is returned as it is. Otherwise autoLogin logs in
     * silently (refresh token, then the device account), and a plain login refreshes the token and
     * falls back to the login screens. reLogin (switching account) goes to the screens at once.
     */
    fun login(autoLogin: Boolean = false, reLogin: Boolean = false): Task2<Player> {
        val current = currentPlayer
        val task = when {
            reLogin -> auth.resumeSession()
            current != null && current.isPlayerTokenValid -> Promise.Companion.resolved(current)
            autoLogin -> auth.refreshOrLogin()
            else -> auth.refreshPlayer()
        }
        return task.then { _, player -> onPlayer(player) }
    }

    fun login(platform: LoginPlatform, credentials: Credentials, thirdUuid: String = ""): Task2<Player> =
        auth.login(platform, credentials, thirdUuid).then { _, player -> onPlayer(player) }

    fun loginWithCredentials(platform: LoginPlatform, credentials: Credentials): Task2<Player> =
        login(platform, credentials)

    fun bindAccount(platform: LoginPlatform, credentials: Credentials): Task2<Player> =
        account.connectPlatform(platform, credentials).then { _, player -> onPlayer(player) }

    fun bind(platform: LoginPlatform, credentials: Credentials): Task2<Player> = bindAccount(platform, credentials)

    fun loadLoginHistory(): Task2<Array<UserProfile>> = auth.fetchHistoryAccounts()

    fun getUserPlatformConnects(): Task2<Array<PlatformConnectionInfo>> = account.loadPlatformStatus()

    fun platformConnects(): Task2<Array<PlatformConnectionInfo>> = getUserPlatformConnects()

    fun requestVerificationCode(email: String? = null, phone: String? = null, type: CodeType): Task2<Boolean> =
        account.sendVerificationCode(email ?: "", phone ?: "", type)

    fun resetPassword(code: String, type: CodeType, password: String): Task2<Player> =
        account.changePassword(code, type, "", password).then { _, player -> onPlayer(player) }

    fun changePassword(oldPassword: String, newPassword: String): Task2<Player> =
        account.changePassword(oldPassword = oldPassword, newPassword = newPassword).then { _, player -> onPlayer(player) }

    /** The phone area codes whose lookup key holds the text. */
    fun searchRoles(text: String): Task2<Array<CountryInfo>> = areas.fetchPhoneAreaCodes(false, text)

    fun getFriends(accessToken: String, platform: SharePlatform): Task2<Array<UserName>> =
        if (platform == SharePlatform.VK) friends.fetchVkFriends(accessToken) else friends.fetchFacebookFriends(accessToken)

    /** Refreshes the unread customer-service count and the survey. */
    fun flushStats() = notices.checkNotices()

    /** The unread customer-service messages. */
    fun getQueueSize(): Int = RequestState.INSTANCE.retryCount

    fun registerDeviceToken(deviceToken: String): Task2<Unit> =
        account.subscribeNotifications(BackendProvider.FIREBASE, deviceToken)

    fun pay(paymentPackage: PaymentPackage, state: DeliveryState): Task2<PurchaseResult> =
        payments.startPurchase(paymentPackage, state)

    fun getPayOrders(): Task2<Array<PayOrder>> = payments.fetchCachedOrders()

    /** Asks the optional Huawei module, when the build has it, for purchases not yet delivered. */
    fun queryHuaweiPurchases() {
        if (ReflectionHelper.isClassAvailable("games.damo.albedor.support.HuaWeiPayUtil")) {
            ReflectionHelper.invokeMethod("games.damo.albedor.support.HuaWeiPayUtil\$Companion", "fetchOwnedPurchase", arrayOf(), arrayOf())
        }
    }

    /**
     * createTime has no field in the role, so it is not kept. The tracker sends the role and level
     * events and uploads the role.
     */
    fun setRoleInfo(roleId: String, roleName: String, serverId: String, serverName: String, serverType: GameRole.ServerType,
                    level: Int, vipLevel: Int, createTime: Int) {
        val role = GameRole(roleId, serverId)
        role.name = roleName
        role.serverName = serverName
        role.serverType = serverType
        role.level = level
        role.vipLevel = vipLevel
        SdkSession.INSTANCE.setUserProfile(role)
        getSessionManager().updateRole(role)
    }

    /**
     * Makes the player current, keeps its tokens for the next start and starts its play-time
     * record. A different player than the one before is announced as a switch. A player that is
     * already current (a login screen reached through the session queue set it) is left as it is.
     * The stored push subscription is replayed (reSubscribe) for each new current player.
     */
    private fun onPlayer(player: Player): Player {
        val old = SdkSession.INSTANCE.currentPlayer
        if (old === player) return player
        SdkSession.INSTANCE.setCurrentPlayer(player)
        SdkSession.INSTANCE.preferences.putStoredValue("token_data", player.tokenData.toString())
        app.zenvario.ZenvaRio.INSTANCE.startSession(player.zenvaRio)
        SessionManager.INSTANCE.checkPlayerLogin(player)
        account.reSubscribe("login")
        if (old != null && old.playerId != player.playerId) {
            events.playerSwitchedEvents.dispatch(PlayerSwitchedEvent(old, player))
        }
        return player
    }
}
