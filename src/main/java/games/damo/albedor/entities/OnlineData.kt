/*
 * Records one player's online session: the role and server, level, VIP level, server type, a
 * timestamp and the online seconds counted so far. A record is built from a JSON object or from a
 * GameRole, or serialized from its properties. refresh adds the seconds elapsed since recordTime,
 * reads level and server type from the session's user profile, and stores the record as JSON in
 * the session preferences. phaseAgainst compares this record with another one to pick a Phase.
 */
package games.damo.albedor.entities

import app.config.SdkSession
import games.damo.albedor.logging.LogKt.error
import app.util.DeviceUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

@Serializable
class OnlineData() {
    @SerialName("player_id")
    var playerId: String = ""
        private set

    @SerialName("role_id")
    var roleId: String = ""
        private set

    @SerialName("server_id")
    var serverId: String = ""
        private set

    /**
     * Defaults to the construction time in seconds; refresh measures elapsed time from this value
     * and then moves it forward.
     */
    @SerialName("record_time")
    var recordTime: Int = DeviceUtils.currentTimeSeconds()
        private set

    /**
     * Online seconds summed over refresh calls; only refresh and reset change it after
     * construction.
     */
    @SerialName("online_time")
    var onlineTime: Int = 0
        private set

    @SerialName("server_type")
    var serverType: GameRole.ServerType = GameRole.ServerType.UNSET
        private set

    @SerialName("level")
    var level: Int = 0
        private set

    @SerialName("vip_level")
    var vipLevel: Int = 0
        private set

    /**
     * Only keys that are present override the defaults. A present key with the wrong type gives ""
     * or 0, so a bad record_time becomes 0, not the current time.
     */
    constructor(element: JsonElement) : this() {
        if ("player_id" in element.jsonObject) {
            playerId = element.readValue<String>("player_id") ?: ""
        }

        if ("role_id" in element.jsonObject) {
            roleId = element.readValue<String>("role_id") ?: ""
        }

        if ("server_id" in element.jsonObject) {
            serverId = element.readValue<String>("server_id") ?: ""
        }

        if ("server_type" in element.jsonObject) {
            serverType = GameRole.ServerType.fromPlatform(element.readValue<String>("server_type") ?: "")
        }

        if ("record_time" in element.jsonObject) {
            recordTime = element.readValue<Int>("record_time") ?: 0
        }

        if ("online_time" in element.jsonObject) {
            onlineTime = element.readValue<Int>("online_time") ?: 0
        }

        if ("level" in element.jsonObject) {
            level = element.readValue<Int>("level") ?: 0
        }

        if ("vip_level" in element.jsonObject) {
            vipLevel = element.readValue<Int>("vip_level") ?: 0
        }

        // A record with none of these four keys is rejected; for example {"player_id":"a"} throws.
        if ("role_id" !in element.jsonObject && "server_id" !in element.jsonObject && "record_time" !in element.jsonObject && "online_time" !in element.jsonObject) {
            throw IllegalArgumentException("Invalid online format")
        }
    }

    constructor(playerId: String, gameRole: GameRole) : this() {
        this.playerId = playerId
        this.roleId = gameRole.roleID
        this.serverId = gameRole.serverID
        this.level = gameRole.level
        this.vipLevel = gameRole.vipLevel
        this.recordTime = DeviceUtils.currentTimeSeconds()
        this.onlineTime = 0
        // Server type comes from the session profile, not from gameRole.
        this.serverType = SdkSession.INSTANCE.userProfile?.serverType ?: GameRole.ServerType.UNSET
    }

    // Reads the value under key as T; numbers and "Y"/"ON"/"YES"/"TRUE" are accepted as booleans.
    private inline fun <reified T : Any> JsonElement.readValue(key: String): T? {
        if (key !in this.jsonObject) {
            return null
        }
        // jsonPrimitive throws if the value is an object or array; a JSON null yields a null
        // result for every type.
        val value = jsonObject[key]!!.jsonPrimitive
        val result: Any? = when (T::class) {
            Boolean::class -> value.booleanOrNull ?: when {
                value.intOrNull != null -> value.int != 0
                // Any other text, such as "no", gives false, not null.
                value.contentOrNull != null -> when (value.content.uppercase()) {
                    "Y", "ON", "YES", "TRUE" -> true
                    else -> false
                }
                else -> null
            }
            Int::class -> value.intOrNull
            Long::class -> value.longOrNull
            Double::class -> value.doubleOrNull
            Float::class -> value.floatOrNull
            else -> value.contentOrNull
        }
        // Types not listed fall to the String branch, so this cast yields null for them.
        return result as? T
    }

    /**
     * Checks run in order: an incomplete receiver gives END even if data is also incomplete. With
     * the same role and server, recordTime 1000 against 650 differs by 350 (at least 300), giving
     * RESTART; against 800 the gap is 200, giving CONTINUE.
     */
    fun phaseAgainst(data: OnlineData): Phase {
        return when {
            isIncomplete() -> Phase.END
            data.isIncomplete() -> Phase.START
            data.roleId != roleId || data.serverId != serverId -> Phase.RESTART
            (recordTime - data.recordTime) >= 300 -> Phase.RESTART
            else -> Phase.CONTINUE
        }
    }

    fun isIncomplete() = roleId.isEmpty() || serverId.isEmpty()

    /**
     * Persists at once, so the stored copy is cleared as well.
     */
    fun reset() {
        playerId = ""
        roleId = ""
        serverId = ""
        recordTime = DeviceUtils.currentTimeSeconds()
        onlineTime = 0
        level = 0
        vipLevel = 0
        serverType = GameRole.ServerType.UNSET
        persist()
    }

    fun persist() {
        SdkSession.INSTANCE.preferences.putStoredValue("online_data", toString())
    }

    /**
     * With recordTime 1000 and a current time of 1060, onlineTime grows by 60. If the clock shows
     * the same time or an earlier one, nothing is added and an error is logged. Either way
     * recordTime moves to now, so the next call counts from here.
     */
    fun refresh() {
        val currentTime = DeviceUtils.currentTimeSeconds()
        if (currentTime > recordTime) {
            this.onlineTime += DeviceUtils.currentTimeSeconds() - this.recordTime
        } else {
            error("[OnlineListener]: error timestamp = ${DeviceUtils.currentTimeSeconds()} recordTime = ${recordTime}")
        }

        recordTime = DeviceUtils.currentTimeSeconds()
        level = SdkSession.INSTANCE.userProfile?.level ?: 0
        vipLevel = SdkSession.INSTANCE.userProfile?.vipLevel ?: 0
        serverType = SdkSession.INSTANCE.userProfile?.serverType ?: GameRole.ServerType.UNSET
        persist()
    }

    /**
     * persist stores this JSON, and its keys match the ones the JSON constructor reads.
     */
    override fun toString() = JsonCodec.INSTANCE.json.encodeToString(OnlineData.serializer(), this)

    enum class Phase {
        CONTINUE,
        START,
        RESTART,
        END;
    }
}
