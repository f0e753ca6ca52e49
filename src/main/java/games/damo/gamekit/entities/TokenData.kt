/*
 * Holds a player's token, refresh token, platform and player id, read back as JSON from the
 * "token_data" preference. load parses that string with the JsonElement constructor, which sets
 * only the fields whose keys are present and rejects input that has neither token. The public
 * constructor instead keeps a given refresh token only while it is still valid and otherwise takes
 * the stored one. toString writes the class through its serializer.
 */
package games.damo.gamekit.entities

import app.config.SdkSession
import app.util.DeviceUtils
import games.damo.albedor.entities.JsonCodec
import games.damo.albedor.entities.Platform
import games.damo.albedor.entities.PlayerToken
import games.damo.albedor.entities.RefreshToken
import kotlinx.serialization.KSerializer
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
class TokenData() {
    @SerialName("player_token")
    @Serializable(with = PlayerTokenJson::class)
    var playerToken: PlayerToken = PlayerToken("", 0)
        private set

    @SerialName("refresh_token")
    @Serializable(with = RefreshTokenJson::class)
    var refreshToken: RefreshToken = RefreshToken("", 0)
        private set

    var platform: Platform = Platform.DEVICE
        private set

    @SerialName("player_id")
    private var playerId: String = ""

    companion object {
        /**
         * An empty stored string gives a default instance with empty tokens, zero expiry and the
         * DEVICE platform.
         */
        fun load(): TokenData {
            val s = SdkSession.INSTANCE.preferences.getStoredValue("token_data")
            return if (s.isNotEmpty()) {
                TokenData(JsonCodec.INSTANCE.json.parseToJsonElement(s))
            } else {
                TokenData()
            }
        }
    }

    /**
     * Absent keys keep their defaults, and a token object that lacks "token" or "exp" gets "" or
     * 0.
     */
    internal constructor(element: JsonElement) : this() {
        if (element.jsonObject.containsKey("platform")) {
            platform = Platform.Companion.parse(element.optValue<String>("platform")!!, Platform.DEVICE)
        }
        if (element.jsonObject.containsKey("player_token")) {
            val token = element.jsonObject["player_token"]!!
            playerToken = PlayerToken(
                token.optValue<String>("token") ?: "",
                token.optValue<Int>("exp") ?: 0
            )
        }
        if (element.jsonObject.containsKey("refresh_token")) {
            val token = element.jsonObject["refresh_token"]!!
            refreshToken = RefreshToken(
                token.optValue<String>("token") ?: "",
                token.optValue<Int>("exp") ?: 0
            )
        }
        if (element.jsonObject.containsKey("player_id")) {
            playerId = element.optValue<String>("player_id") ?: ""
        }
        // This check runs after the fields are filled, so input such as {"player_id":"x"} throws
        // IllegalArgumentException.
        require(
            element.jsonObject.containsKey("player_token")
                    || element.jsonObject.containsKey("refresh_token")
        ) { "Invalid token format" }
    }

    constructor(
        playerId: String,
        platform: Platform,
        playerToken: PlayerToken,
        refreshToken: RefreshToken
    ) : this() {
        this.playerId = playerId
        this.platform = platform
        this.playerToken = playerToken
        // The expiry must be strictly later than the current time in seconds, so a token that
        // expires now falls back to the stored refresh token, and load() may throw.
        this.refreshToken = if (refreshToken.token.isNotEmpty() && refreshToken.expiry > DeviceUtils.currentTimeSeconds())
            refreshToken
        else load().refreshToken
    }

    override fun toString(): String {
        return JsonCodec.INSTANCE.json.encodeToString(serializer(), this)
    }
}

// The tokens are written by their own hand-written serializers.
private object PlayerTokenJson : KSerializer<PlayerToken> by PlayerToken.PlayerTokenSerializer.INSTANCE
private object RefreshTokenJson : KSerializer<RefreshToken> by RefreshToken.RefreshTokenSerializer.INSTANCE

// Reads a typed value; for booleans, numbers and "Y"/"ON"/"YES"/"TRUE" strings are also accepted.
private inline fun <reified T> JsonElement.optValue(key: String): T? {
    if (!jsonObject.containsKey(key)) return null
    val value = jsonObject[key]!!.jsonPrimitive
    return when (T::class) {
        // A non-boolean value is read as a number first, so 2 gives true and 0 gives false. An
        // unlisted string gives false.
        Boolean::class -> value.booleanOrNull ?: when {
            value.intOrNull != null -> value.int != 0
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
    } as? T
}
