/*
 * Holds a user's uuid, nickname and platform, either given directly or read from a ConfigBundle by
 * the secondary constructor. Absent or non-string fields fall back to empty strings, and the
 * platform string is parsed with DEVICE as the default.
 */
package games.damo.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.*

data class PlatformConnectionInfo(
        var uuid: String = "",
        var nickname: String = "",
        var platform: Platform = Platform.DEVICE
) {
    constructor(element: JsonElement): this() {
        
        // The read only runs when has() returns true, which backs the get()!! call; anything
        // stringOrNull does not return as a String becomes "".
        uuid = element.jsonObject.containsKey("uuid").takeIf { it == true }?.let {
            element.jsonObject.get("uuid")!!.jsonPrimitive.contentOrNull
        } as? String ?: ""
        
        nickname = element.jsonObject.containsKey("nickname").takeIf { it == true }?.let {
            element.jsonObject.get("nickname")!!.jsonPrimitive.contentOrNull
        } as? String ?: ""
        
        val platformStr = element.jsonObject.containsKey("platform").takeIf { it == true }?.let {
            element.jsonObject.get("platform")!!.jsonPrimitive.contentOrNull
        } as? String ?: ""
        
        // A missing platform key arrives here as "".
        platform = Platform.Companion.parse(platformStr, Platform.DEVICE)
    }
}
