package games.damo.albedor.entities

import app.config.SdkSession
import kotlinx.serialization.json.JsonElement

/**
 * One reward exchange for /player/ktplay/activity-exchange: the message id, the server of the
 * current role and the game user id. The String constructor reads the same keys back from a
 * stored JSON entry; absent keys give "".
 */
class RewardExchangeData(val msgId: String, val uid: String) {
    var serverId: String = SdkSession.INSTANCE.userProfile?.serverID ?: ""
        private set

    constructor(json: String) : this(JsonCodec.INSTANCE.json.parseToJsonElement(json))

    private constructor(element: JsonElement) : this(element.value<String>("message_id") ?: "", element.value<String>("uid") ?: "") {
        serverId = element.value<String>("server_id") ?: ""
    }

    fun toMap(): Map<String, String> = mapOf("message_id" to msgId, "server_id" to serverId, "uid" to uid)
}
