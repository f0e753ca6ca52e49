/*
 * Signs players in against the backend and restores sessions when their tokens no longer work.
 * login builds the /auth/token request, and refreshToken, refreshCurrentPlayer and the silent
 * device login in refreshOrLogin all go through it. The recovery flows refreshPlayer and
 * resumeSession read the device's history accounts, which are fetched once and kept in
 * RequestState.INSTANCE.filters, then hand off to SessionManager.INSTANCE. Each public flow
 * returns its own Promise at once and later forwards whichever branch ran into it, so callers get
 * one Task2 whatever path was taken.
 */
package app.player

import app.zenvario.SdkEngine
import app.async.Promise
import app.async.Task2
import app.config.SdkSession
import games.damo.albedor.entities.ZenvaRio
import games.damo.albedor.entities.Credentials
import games.damo.albedor.entities.DeviceVerifiedCredentials
import games.damo.albedor.entities.JsonCodec
import games.damo.albedor.entities.LoginPlatform
import games.damo.albedor.entities.Platform
import games.damo.albedor.entities.Player
import games.damo.albedor.entities.RefreshTokenCredentials
import games.damo.gamekit.entities.TokenData
import games.damo.albedor.entities.UserProfile
import app.error.ClientError
import app.error.BanError
import app.error.ResponseError
import app.error.RetryError
import app.error.ServerError
import app.error.SilentError
import app.net.http.HttpMethod
import app.request.ApiClient
import app.request.RequestState
import app.session.SessionManager
import app.tracking.LoginReporter
import app.request.requestApi
import app.util.DeviceUtils
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/**
 * 认证与会话生命周期管理器。
 *
 * 整合 refreshToken、发起登录、刷新 Player 数据等流程。
 */
internal class AuthManager(engine: SdkEngine): ApiClient(engine) {

    /**
     * 获取首个历史账号
     *
     * 拉取历史账号列表中的第一条记录，若列表为空则抛出 [SilentError]。
     */
    private fun fetchFirstHistoryAccount(): Task2<UserProfile> {
        // Shares the fetchHistoryAccounts cache, so a cached list is read without a network call.
        return fetchHistoryAccounts()
            .then { _, records ->
                if (records.isEmpty()) {
                    // An empty history is reported as SilentError, not as a fetch failure;
                    // silentLoginTask catches exactly this type and falls back to device login.
                    throw SilentError()
                }
                // The first record in the order the server returned, or in the order of the cached
                // array.
                records.first()
            }
    }

    /**
     * 刷新当前玩家数据
     *
     * 通过 refreshToken 重新拉取玩家最新数据。若刷新失败，
     * 则拉取历史账号并据此决定后续的恢复流程。
     *
     * @return 返回包含最新 [Player] 数据的 Task2，失败时回退到历史账号流程。
     */
    fun refreshPlayer(): Task2<Player> {
        // Settled either by a successful token refresh or by the result of finalFallback.
        val promise = Promise<Player>()

        // Branches: history present and allowed gives loadLoginHistories; present but not allowed
        // gives refreshPlayerData if any record is DEVICE, else refreshPlayers; no records gives
        // refreshPlayerData; a failed history fetch gives refreshPlayers.
        fun finalFallback(): Task2<Player> {
            val fallback = Promise<Player>()
            fetchHistoryAccounts()
                .then { _, records ->
                    val task = if (records.isNotEmpty()) {
                        // Requires appSettings to be loaded whenever the device has history; the
                        // empty-history branch never reads it.
                        val settings = SdkSession.INSTANCE.appSettings!!
                        if (settings.isLoginHistoryAllowed) {
                            SessionManager.INSTANCE.loadLoginHistories(records)
                        } else {
                            // Only whether a DEVICE record exists matters; the record itself is
                            // not passed on.
                            val device = records.firstOrNull { it.platform == Platform.DEVICE }
                            if (device != null) {
                                SessionManager.INSTANCE.refreshPlayerData()
                            } else {
                                SessionManager.INSTANCE.refreshPlayers()
                            }
                        }
                    } else {
                        SessionManager.INSTANCE.refreshPlayerData()
                    }
                    // Ties the chosen task's outcome to fallback; the task is also returned as the
                    // value of the then step.
                    task.forwardTo(fallback)
                    task
                }
                .catchError { _, _ ->
                    SessionManager.INSTANCE.refreshPlayers().forwardTo(fallback)
                }
            return fallback
        }

        // 优先尝试刷新 refreshToken；失败时回退到历史账号流程。
        this.refreshToken()
            .then { _, player ->
                promise.resolve(player)
            }
            .catchError { _, _ ->
                finalFallback().forwardTo(promise)
            }

        return promise
    }

    /**
     * 会话自动恢复
     *
     * 根据配置判断是否允许登录历史快速恢复会话。
     * 若允许，则拉取历史账号并加载；否则回退到常规 [SessionManager.refreshPlayers] 流程。
     *
     * @return 返回恢复后的 [Player]。
     */
    fun resumeSession(): Task2<Player> {
        // Settled by loadLoginHistories or by refreshPlayers, depending on the settings and the
        // history size.
        val promise = Promise<Player>()
        // appSettings must be loaded before this is called; it is read on every call, unlike in
        // refreshPlayer.
        val settings = SdkSession.INSTANCE.appSettings!!
        if (settings.isLoginHistoryAllowed) {
            fetchHistoryAccounts()
                .then { _, records ->
                    val task = if (records.size > 1) {
                        SessionManager.INSTANCE.loadLoginHistories(records)
                    } else {
                        SessionManager.INSTANCE.refreshPlayers()
                    }
                    task.forwardTo(promise)
                    task
                }
                .catchError { _, _ ->
                    SessionManager.INSTANCE.refreshPlayers().forwardTo(promise)
                }
        } else {
            // With login history disabled, no history request is made at all.
            SessionManager.INSTANCE.refreshPlayers()
                .forwardTo(promise)
        }
        return promise
    }

    /**
     * 获取历史账号列表
     *
     * 优先返回 [RequestState.filters] 缓存；若无缓存则请求设备维度的历史登录记录 API。
     * 成功后缓存结果并通过埋点上报，失败时上报失败原因。
     *
     * @return 返回设备维度的 [UserProfile] 数组。
     */
    fun fetchHistoryAccounts(): Task2<Array<UserProfile>> {
        // A non-empty cache short-circuits with no events and no request; an empty array counts as
        // no cache, so a device with no history refetches on every call.
        if (RequestState.INSTANCE.filters.isNotEmpty()) {
            return Promise.Companion.resolved(RequestState.INSTANCE.filters)
        }
        // The started event is sent only on a cache miss, with the network service's maxRetries as
        // the retry limit.
        SdkSession.INSTANCE.networkService.dispatchEvent(
            "sdk_account_history_started",
            null,
            SdkSession.INSTANCE.networkService.maxRetries
        )

        // The device id from the prepared client picks the per-device history endpoint.
        val deviceId = SdkSession.INSTANCE.prepareClient().deviceId
        return requestApi(
            "/device/$deviceId/history-accounts",
            method = HttpMethod.GET
        ).then { _, json ->
            val accountList = mutableListOf<UserProfile>()

            // If the key is missing, the list stays empty, no retrieved event is sent, and the
            // empty array stored below does not act as a cache.
            if (json.jsonObject.containsKey("history_accounts")) {
                json.jsonObject
                    .getValue("history_accounts").jsonArray
                    .forEach {
                        accountList.add(
                            UserProfile(it as JsonElement)
                        )
                    }

                SdkSession.INSTANCE.networkService.dispatchEvent(
                    "sdk_account_history_retrieved",
                    null,
                    SdkSession.INSTANCE.networkService.maxRetries
                )
            }

            // Stores the parsed list in the shared cache and returns that same array as the task's
            // value.
            RequestState.INSTANCE.run {
                filters = accountList.toTypedArray()
                filters
            }
        }.catchError { _, throwable ->
            val errorMessage = if (!throwable.message.isNullOrEmpty()) {
                // The message is URL-encoded before it becomes the error_reason; a null or empty
                // message becomes a fixed text.
                DeviceUtils.urlEncode(throwable.message!!)
            } else {
                "Fetch account history is failed"
            }

            SdkSession.INSTANCE.networkService.dispatchEvent(
                "sdk_account_history_failed",
                mapOf(
                    "error_reason" to errorMessage
                ),
                SdkSession.INSTANCE.networkService.maxRetries
            )
        }
    }

    /**
     * 发起登录
     *
     * 根据指定 [platform] 和 [credentials] 调用后端 `/auth/token` 获取玩家令牌及数据。
     * 成功后可选择是否通过 [LoginReporter.onLogin] 上报登录。
     *
     * @param platform       登录平台。
     * @param credentials    平台凭证。
     * @param thirdUuid      第三方用户 UUID。
     * @param shouldReportLogin 是否上报登录事件，默认为 true。
     * @return 返回包含新 [Player] 的 Task2。
     */
    fun login(
        platform: LoginPlatform,
        credentials: Credentials,
        thirdUuid: String = "",
        shouldReportLogin: Boolean = true
    ): Task2<Player> {

        // Returned to the caller and settled by the /auth/token response.
        val promise = Promise<Player>()

        // The Companion field, not the nested class of that name.
        val codec: Credentials.Companion = Credentials.Companion
        // Credentials are encoded with encodeDefaults, so fields left at their defaults still
        // appear; the JSON string then goes through toSnakeCaseKeys and is sent as
        // platform_credentials.
        val credentialsJson = codec.toSnakeCaseKeys(
            Json { encodeDefaults = true; allowStructuredMapKeys = true; serializersModule = codec.serializersModule }
                .encodeToString(codec.serializer(), credentials)
        )

        val params = mutableMapOf(
            "platform" to platform.platformName,
            "platform_credentials" to credentialsJson,
            "platform_nickname" to credentials.platformNickname
        )

        // With the default empty thirdUuid the third_uuid parameter is left out entirely.
        if (thirdUuid.isNotEmpty()) {
            params["third_uuid"] = thirdUuid
        }

        // Example: with no stored player id, i.e. an empty string, is_launch_login is "1"; once a
        // player id exists it is "0".
        params["is_launch_login"] = if (SdkSession.INSTANCE.getPlayerId().isEmpty()) {
            "1"
        } else {
            "0"
        }

        val settings = SdkSession.INSTANCE.appSettings
        // Anti-addiction data is attached only when zenvaRioConfig exists and is available, and a
        // non-empty "anti_addiction_online" value is stored.
        if (settings?.zenvaRioConfig != null && settings.zenvaRioConfig!!.isAvailable) {
            val data = SdkSession.INSTANCE.preferences.getStoredValue("anti_addiction_online")
                .takeIf { it.isNotEmpty() }
                ?.let {
                    JsonCodec.INSTANCE.json.parseToJsonElement(it)
                }

            if (null != data) {
                // The stored JSON is wrapped in ZenvaRio and sent as its string form.
                params["anti_addiction_data"] = ZenvaRio(data).toString()
            }
        }

        requestApi("/auth/token", params = params)
            .then { _, json ->
                val player = Player(json)
                // The promise is settled before the login report, so callers get the player
                // whether or not reporting is requested.
                promise.resolve(player)

                if (shouldReportLogin) {
                    LoginReporter.instance.onLogin(player, platform)
                }
            }
            .catchError { _, throwable ->
                promise.reject(throwable)

                // Failures are tracked only in the foreground; in the background the
                // promise is only rejected.
                if (!engine.isInBackground()) {
                    // The failure event carries the login platform name together with the
                    // URL-encoded message, or "sdk login failed".
                    val message = throwable.message
                    val errorMessage = if (!message.isNullOrEmpty()) {
                        DeviceUtils.urlEncode(message)
                    } else {
                        "sdk login failed"
                    }

                    SdkSession.INSTANCE.networkService.dispatchEvent(
                        "sdk_login_failed",
                        mapOf(
                            "login_method" to platform.platformName,
                            "error_reason" to errorMessage
                        ),
                        SdkSession.INSTANCE.networkService.maxRetries
                    )
                }
            }
        return promise
    }

    /**
     * 刷新 Token
     *
     * 使用本地存储的 refreshToken 请求后端刷新玩家令牌。若 refreshToken 已过期，
     * 立即返回失败并附带 [RetryError]，不再发起网络请求。
     *
     * @param shouldReportLogin 是否上报登录事件，默认为 true。
     * @return 返回刷新后的 [Player]，或因 refreshToken 过期而失败。
     */
    fun refreshToken(shouldReportLogin: Boolean = true): Task2<Player> {
        //请求前提前拦截：如果本地refreshToken已过期，直接返回失败而无需再次发起请求。
        val cachedToken = TokenData.load()
        // Expiry is checked locally from TokenData, so an expired token rejects with RetryError
        // and no request is made.
        return if (cachedToken.refreshToken.isExpired) {
            Promise.Companion.rejected(RetryError("Refresh token expired"))
        } else {
            // Logs in with the stored refresh token and the platform label saved alongside it.
            login(
                LoginPlatform.REFRESH_TOKEN,
                RefreshTokenCredentials(
                    cachedToken.refreshToken.token,
                    cachedToken.platform.label
                ),
                shouldReportLogin = shouldReportLogin
            )
        }
    }

    /**
     * 刷新令牌或登录
     *
     * 会话自检的兜底策略：先尝试 refreshToken，若失败则尝试免点击的设备登录。
     * 遇到服务端错误、客户端错误或封禁错误时直接上抛，不进行静默登录降级。
     *
     * @return 返回刷新后或新登录的 [Player]。
     */
    fun refreshOrLogin(): Task2<Player> {

        //如果 refresh失败，在满足自动登录条件时，尝试再次登录。
        fun silentLoginTask(): Task2<Player> {

            // Settled by a device login or by a rejection explaining why no silent login is
            // possible.
            val p = Promise<Player>()

            fetchFirstHistoryAccount()
                .then { _, it ->
                    when (it.platform) {
                        // Only a DEVICE first account can log in without the user; the login
                        // report is suppressed.
                        Platform.DEVICE -> {
                            login(
                                LoginPlatform.DEVICE,
                                DeviceVerifiedCredentials(),
                                shouldReportLogin = false
                            ).forwardTo(p)
                        }

                        else -> {
                            // Any other platform would need user interaction, so the chain stops
                            // here with a ResponseError.
                            p.reject(
                                ResponseError("${it.platform} needs user interaction")
                            )
                        }
                    }
                }
                .catchError { _, throwable ->
                    when (throwable) {
                        is SilentError -> {
                            // No history at all also falls back to a device login.
                            login(
                                LoginPlatform.DEVICE,
                                DeviceVerifiedCredentials(),
                                shouldReportLogin = false
                            ).forwardTo(p)
                        }

                        else -> {
                            // Other history fetch errors end the flow without a login attempt.
                            p.reject(throwable)
                        }
                    }
                }
            return p
        }

        val promise = Promise<Player>()

        // Defined but run only on a non-fatal refresh failure, so a successful refresh never
        // touches the history.
        fun finalTask() = silentLoginTask().forwardTo(promise)

        // Refreshes without a login report; RetryError from an expired token is not in the fatal
        // list and so leads to the silent login.
        refreshToken(false)
            .then { _, player ->
                promise.resolve(player)
            }
            .catchError { _, throwable ->
                when (throwable) {
                    is ServerError,
                    is ClientError,
                    is BanError -> {
                        // Server, client and ban errors are passed on unchanged, with no silent
                        // login attempt.
                        promise.reject(throwable)
                    }

                    else -> {
                        finalTask()
                    }
                }
            }
        return promise
    }

    /**
     * 刷新当前玩家数据
     *
     * 以当前 [SdkSession.INSTANCE.currentPlayer] 缓存为基础，使用其 refreshToken 重新登录。
     * 仅当当前玩家存在、[Player.isRefreshTokenValid] 为 true 且 [Player.isPlayerTokenValid] 为 false 时才执行；否则拒绝。
     *
     * @return 返回刷新后的 [Player]，若当前用户状态不支持刷新则拒绝。
     */
    fun refreshCurrentPlayer(): Task2<Player> {
        val promise = Promise<Player>()

        // The first failing check decides the rejection; a login runs only when a current player
        // exists, its refresh token is valid and its player token is not (it expires soon).
        val error = when {
            // Example: a current player whose refresh token is valid and whose player token is
            // still valid is rejected with "currentPlayer is valid".
            null == SdkSession.INSTANCE.currentPlayer -> {
                Throwable("currentPlayer is null")
            }

            !SdkSession.INSTANCE.currentPlayer!!.isRefreshTokenValid -> {
                Throwable("currentPlayer is invalid")
            }

            SdkSession.INSTANCE.currentPlayer!!.isPlayerTokenValid -> {
                Throwable("currentPlayer is valid")
            }

            else -> {
                null
            }
        }

        if (null != error) {
            promise.reject(error)
            return promise
        }

        // Credentials come from the in-memory current player rather than from TokenData.load as in
        // refreshToken.
        val credentials = RefreshTokenCredentials(
            SdkSession.INSTANCE.currentPlayer!!.refreshToken,
            SdkSession.INSTANCE.currentPlayer!!.platform.label
        )
        // No login report is sent, and the login result or error is passed straight to the caller.
        login(LoginPlatform.REFRESH_TOKEN, credentials, shouldReportLogin = false).forwardTo(promise)
        return promise
    }
}
