/*
 * Holds a user's uuid, nickname and platform, either given directly or read from a ConfigBundle by
 * the secondary constructor. Absent or non-string fields fall back to empty strings, and the
 * platform string is parsed with DEVICE as the default.
 */
package games.damo.albedor.entities

import j.a.e0.ConfigBundle
import j.a.e0.ConfigConverter

data class PlatformConnectionInfo(
        var uuid: String = "",
        var nickname: String = "",
        var platform: Platform = Platform.DEVICE
) {
    constructor(element: ConfigBundle): this() {
        
        // The read only runs when has() returns true, which backs the get()!! call; anything
        // stringOrNull does not return as a String becomes "".
        uuid = element.has("uuid").takeIf { it == true }?.let {
            ConfigConverter.stringOrNull(element.asObject().get("uuid")!!)
        } as? String ?: ""
        
        nickname = element.has("nickname").takeIf { it == true }?.let {
            ConfigConverter.stringOrNull(element.asObject().get("nickname")!!)
        } as? String ?: ""
        
        val platformStr = element.has("platform").takeIf { it == true }?.let {
            ConfigConverter.stringOrNull(element.asObject().get("platform")!!)
        } as? String ?: ""
        
        // A missing platform key arrives here as "".
        platform = Platform.parse(platformStr, Platform.DEVICE)
    }
}
