/*
 * Wraps player, authentication and push-notification HTTP endpoints on top of ApiClient.request,
 * turning JSON replies into Player objects, platform arrays or boolean flags through the private
 * JsonElement helpers at the end. Most public calls return a Task2, either the request's own chain
 * or a Promise resolved in then and rejected in catchError; exchangeRewards and reSubscribe return
 * nothing. State is shared through SdkSession preferences, which hold pending reward exchanges,
 * the push subscription record and policy acceptance, and through RequestState, whose routes cache
 * the connected platforms for getConnectedPlatforms and loadPlatformStatus.
 */
package app.player

import app.zenvario.SdkEngine
import app.zenvario.CodeType
import app.async.PlatformSupport
import app.async.Promise
import app.async.Task2
import app.config.SdkSession
import games.damo.albedor.entities.BackendProvider
import games.damo.albedor.entities.Credentials
import games.damo.albedor.entities.GameRole
import games.damo.albedor.entities.JsonCodec
import games.damo.albedor.entities.LoginPlatform
import games.damo.albedor.entities.PlatformConnectionInfo
import games.damo.albedor.entities.Player
import games.damo.albedor.entities.RewardExchangeData
import games.damo.albedor.entities.SubscribeInfo
import games.damo.albedor.logging.LogKt.debug
import app.net.http.HttpMethod
import app.request.ApiClient
import app.request.RequestState
import app.request.request
import app.tracking.LoginReporter
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Holds no fields of its own: each method builds a parameter map, calls the inherited request and
 * maps or records the reply.
 */
class PlayerApi(engine: SdkEngine) : ApiClient(engine) {

    /**
     * Produces one entry per optional platform with uuid and nickname left blank, a template that
     * loadPlatformStatus fills from the server's connected list.
     */
    private fun buildPlatformList(): List<PlatformConnectionInfo> {
        val platformList: MutableList<PlatformConnectionInfo> = mutableListOf()
        PlatformSupport.getOptionalPlatforms().forEach {
            platformList.add(PlatformConnectionInfo(uuid = "", nickname = "", platform = it))
        }
        return platformList
    }

    /**
     * 用戶活動交換兌換碼
     */
    fun exchangeRewards(gameUserId: String = "", messageId: String = "", scanStored: Boolean = false) {
        // Fire-and-forget: failures are only logged, and the stored copy is removed only when the
        // reply has a result that reads true, so a failed or false exchange stays stored for a
        // later scan.
        fun send(data: RewardExchangeData) {
            request("/player/ktplay/activity-exchange", data.toMap()).then { _, future ->
                debug(future.toString())
                if (future.jsonObject.containsKey("result")) {
                    // readResult yields null when the result value is JSON null, and the non-null
                    // assertion then throws inside the then callback.
                    val success = future.readResult()!!
                    if (success) {
                        SdkSession.INSTANCE.preferences.removeStoredValue("ktplay_reward_for_message_id_${data.msgId}")
                    }
                }
            }.catchError { _, err ->
                debug(err.message ?: "")
            }
        }
        // With scanStored the arguments are ignored and every stored key containing the reward
        // prefix is replayed instead of a new exchange being sent.
        if (scanStored) {
            val keys = SdkSession.INSTANCE.preferences.getStoredKeys()
            keys.filter {
                it.contains("ktplay_reward_for_message_id")
            }.forEach {
                val data = RewardExchangeData(SdkSession.INSTANCE.preferences.getStoredValue(it))
                // Stored records missing a message id, server id or uid are skipped and left in
                // preferences untouched.
                if (data.msgId.isNotEmpty() && data.serverId.isNotEmpty() && data.uid.isNotEmpty()) {
                    send(data)
                }
            }
        } else {
            send(RewardExchangeData(messageId, gameUserId))
        }
    }

    /**
     * 啟用玩家
     */
    fun activatePlayer(playerToken: String): Task2<Boolean> {
        // Resolves false rather than failing when the reply has no result key, as readResultFlag
        // requires that key.
        return request(
            endPoint = "/player/active",
            params = mapOf("player_token" to playerToken),
            method = HttpMethod.PATCH
        ).then { _, it ->
            it.readResultFlag()
        }
    }

    /**
     * 連結登入平台
     */
    fun connectPlatform(platform: LoginPlatform, credentials: Credentials): Task2<Player> {
        // Credentials are serialised to JSON with snake_case keys and sent as one string
        // parameter.
        // The Companion field, not the nested class of that name.
        val codec: Credentials.Companion = Credentials.Companion
        // encodeDefaults makes fields still at their default values appear in the JSON, so the
        // server receives the full credential object before the keys are converted to snake case.
        val jsonString = codec.toSnakeCaseKeys(
            Json { encodeDefaults = true; allowStructuredMapKeys = true; serializersModule = codec.serializersModule }
                .encodeToString(codec.serializer(), credentials)
        )
        val task = Promise<Player>()
        request(
            "/player/connect", mapOf(
                "platform" to platform.platformName,
                "platform_credentials" to jsonString,
                "platform_nickname" to credentials.platformNickname
            )
        ).then { _, it ->
            val player = Player(it)
            // Filters are cleared before the promise resolves, and the login report comes after
            // resolution, so callers continuing from the result see cleared request state.
            RequestState.INSTANCE.clearFilters()
            task.resolve(player)

            LoginReporter.instance.onConnect(player, platform)
        }.catchError { _, it ->
            task.reject(it)
        }
        return task
    }

    /**
     * 取得已連結的平台
     */
    fun getConnectedPlatforms(): Task2<Array<PlatformConnectionInfo>> {
        // A cached array is returned without any network call; only a null cache triggers the GET,
        // which refills the cache through parseAndCachePlatforms.
        val filtered = RequestState.INSTANCE.routes
        if (filtered != null) {
            return Promise.Companion.resolved(filtered)
        }
        return request("/player/connected-platforms", method = HttpMethod.GET).then { _, it ->
            it.parseAndCachePlatforms()
        }
    }

    /**
     * Merges the optional-platform template with the connected list, so the result follows
     * getOptionalPlatforms order and has one entry per optional platform.
     */
    fun loadPlatformStatus(): Task2<Array<PlatformConnectionInfo>> {
        val task = Promise<Array<PlatformConnectionInfo>>()
        val list = buildPlatformList()
        getConnectedPlatforms().then { _, platforms ->
            platforms.forEach { obj ->
                list.forEach {
                    // Connected platforms absent from the optional list are dropped; if two
                    // connected entries share a platform, the later one's uuid and nickname win.
                    if (it.platform == obj.platform) {
                        it.uuid = obj.uuid
                        it.nickname = obj.nickname
                    }
                }
            }
            task.resolve(list.toTypedArray())
        }.catchError { _, it ->
            task.reject(it)
        }
        return task
    }

    /**
     * 重新訂閱
     */
    fun reSubscribe(from: String = "") {
        debug("reSubscribe start $from")
        // Nothing happens when no subscription has been stored; otherwise the stored device token
        // is passed back through subscribeFirebase, whose returned task is discarded here.
        val subscribeInfo = SdkSession.INSTANCE.preferences.getStoredValue("remote_notification_subscribe")
        if (subscribeInfo.isNotEmpty()) {
            val jsonObject = JsonCodec.INSTANCE.json.parseToJsonElement(subscribeInfo)
            val info = SubscribeInfo(jsonObject)
            debug("reSubscribe start $from -> ${info.deviceToken}")
            subscribeFirebase(info.deviceToken)
        }
    }

    /**
     * 接受最新的遊戲隱私權政策
     * /player/policy-acceptance
     */
    fun acceptPolicy(): Task2<Unit> {
        // The acceptance flag is written to preferences only after the PATCH succeeds.
        return request(
            endPoint = "/player/policy-acceptance",
            method = HttpMethod.PATCH
        ).then { _, _ ->
            SdkSession.INSTANCE.preferences.putStoredValue("priority-accept-policy", "true")
        }
    }

    fun cancelDeregister(): Task2<Unit> {
        // An empty versionPrefix lets the full versioned path be used exactly as written; the
        // reply body is discarded.
        return request(
            endPoint = "/player-api/v7.0/cancel-deregister",
            versionPrefix = ""
        ).then { _, _ ->

        }
    }

    /**
     * 設置玩家角色
     * /player/game-role
     */
    fun setGameRole(role: GameRole): Task2<Unit> {
        // The role is copied into a fresh GameRole before serialising, and its toString output is
        // sent as the role parameter.
        val gameRole = GameRole("","")
        gameRole.copyFrom(role)
        return request(
            endPoint = "/player/game-role",
            params = mapOf("role" to gameRole.toString()),
        ).then { _, _ ->
        }
    }

    /**
     * 發送驗證碼
     */
    fun sendVerificationCode(
        email: String,
        phone: String,
        codeType: CodeType
    ): Task2<Boolean> {
        // Resolves true whenever the request succeeds; the reply body is never inspected.
        return request(
            "/auth/send-verification-code", mapOf(
                "verification_code_type" to codeType.value,
                "email" to email,
                "phone" to phone
            )
        ).then { _, _ ->
            return@then true
        }
    }

    /**
     * 修改玩家密碼
     * /player/password
     */
    fun changePassword(
        verificationCode: String = "",
        codeType: CodeType = CodeType.EMAIL_CONNECT,
        oldPassword: String = "",
        newPassword: String = ""
    ): Task2<Player> {
        val task = Promise<Player>()
        request(
            endPoint = "/player/password",
            params = mapOf(
                "new_password" to newPassword,
                "verification_code" to verificationCode,
                "code_type" to codeType.value,
                "old_password" to oldPassword
            ),
            method = HttpMethod.PATCH,
        ).then { _, it ->
            val player = Player(it)
            task.resolve(player)
        }.catchError { _, it ->
            val err = if (it is ApiException) {
                it.toSpecificException()
            } else {
                it
            }
            task.reject(err)
        }
        return task
    }

    /**
     * 註冊推播
     */
    fun subscribeNotifications(type: BackendProvider, deviceToken: String): Task2<Unit> {
        // The when has no else branch, so as an expression it compiles only while FIREBASE covers
        // every BackendProvider case.
        return when (type) {
            BackendProvider.FIREBASE -> subscribeFirebase(deviceToken)
        }
    }

    /**
     * 註冊 Firebase 推播
     * /event/firebase-subscribe
     * 已回報成功且 token 相同時直接回傳成功
     *
     * @param deviceToken Firebase Notification Token
     * @return 註冊成功與否
     */
    private fun subscribeFirebase(deviceToken: String): Task2<Unit> {
        debug("subscribe start")
        val subscribeInfo = SdkSession.INSTANCE.preferences.getStoredValue("remote_notification_subscribe")
        if (subscribeInfo.isNotEmpty()) {
            val jsonObject = JsonCodec.INSTANCE.json.parseToJsonElement(subscribeInfo)
            val info = SubscribeInfo(jsonObject)
            val updateInfo = SubscribeInfo(deviceToken, info.reportSuccess)
            // Skips the request only when the stored record already reported success and matches a
            // record built from the new token with that same flag.
            if (info.reportSuccess && info.matches(updateInfo)) {
                debug("firebase has subscribed")
                return Promise.Companion.resolved(Unit)
            }
        }
        return request(
            "/event/firebase-subscribe", mapOf("device_token" to deviceToken)
        ).then { _, _ ->
            println("[AlbeDor] firebase has subscribed -> then")
            // On success the record is saved with the success flag set and a subscribe event
            // carrying type and token is dispatched.
            SdkSession.INSTANCE.run {
                preferences.putStoredValue(
                    "remote_notification_subscribe", SubscribeInfo(deviceToken, true).toString()
                )
                networkService.dispatchEvent("subscribe", mapOf(
                    "type" to "firebase",
                    "token" to deviceToken), 1)
            }
        }.catchError { _, _ ->
            SdkSession.INSTANCE.preferences.putStoredValue(
                "remote_notification_subscribe", SubscribeInfo(deviceToken).toString()
            )
        }
    }

    private fun JsonElement.parseAndCachePlatforms(): Array<PlatformConnectionInfo> {
        val connectPlatforms = this
        val list: MutableList<PlatformConnectionInfo> = mutableListOf()
        // A reply without a result key yields an empty array, and that empty array is still cached
        // as the routes.
        if (connectPlatforms.jsonObject.containsKey("result")) {
            connectPlatforms.jsonObject.getValue("result").jsonArray.forEach {
                list.add(PlatformConnectionInfo(it))
            }
        }
        RequestState.INSTANCE.setRoutes(list.toTypedArray())
        return list.toTypedArray()
    }

    // Reads a boolean, accepting numbers (non-zero) and the strings Y / ON / YES / TRUE
    private fun JsonElement.readFlag(): Boolean? =
        when (Boolean::class) {
            // Worked cases: true gives true, 1 or "1" gives true, 0 gives false, "yes" or "On"
            // gives true, "2.5" or "no" gives false, and JSON null gives null; an object or array
            // throws from jsonPrimitive.
            Boolean::class -> this.jsonPrimitive.booleanOrNull ?: when {
                this.jsonPrimitive.intOrNull != null -> this.jsonPrimitive.int != 0
                this.jsonPrimitive.contentOrNull != null -> when (this.jsonPrimitive.content.uppercase()) {
                    "Y", "ON", "TRUE", "YES" -> true
                    else -> false
                }
                else -> null
            }
            Int::class -> this.jsonPrimitive.intOrNull
            Long::class -> this.jsonPrimitive.longOrNull
            Double::class -> this.jsonPrimitive.doubleOrNull
            Float::class -> this.jsonPrimitive.floatOrNull
            else -> this.jsonPrimitive.contentOrNull
        } as? Boolean

    /**
     * Null means the result key is absent; otherwise the value is read leniently by readFlag.
     */
    private fun JsonElement.readResult(): Boolean? =
        if (!jsonObject.containsKey("result")) null else jsonObject.get("result")!!.readFlag()

    private fun JsonElement.readResultFlag(): Boolean {
        println("it[\"result\"]?: false: ${readResult() ?: false}")
        // Elvis binds tighter than &&, so this is the key check and (readFlag() ?: false); a
        // missing key or JSON null both give false.
        return jsonObject.containsKey("result") && jsonObject.get("result")!!.readFlag() ?: false
    }
}
