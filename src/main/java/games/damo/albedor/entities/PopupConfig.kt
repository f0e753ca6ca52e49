package games.damo.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

class PopupConfig() {

    /**
     * Each key is optional. An absent one leaves its value null, while a present entry that is not
     * a JsonElement makes the cast throw.
     */
    constructor(popupImageConfig: JsonElement) : this() {

        var _popupBackground: String? = null
        if (popupImageConfig.jsonObject.containsKey("popup_background")) {
            _popupBackground = (popupImageConfig.jsonObject["popup_background"] as JsonElement).valueAs<String>()
        }
        var _popupAllowButton: String? = null
        if (popupImageConfig.jsonObject.containsKey("allow_tracking_button")) {
            _popupAllowButton = (popupImageConfig.jsonObject["allow_tracking_button"] as JsonElement).valueAs<String>()
        }
        var _popupCloseButton: String? = null
        if (popupImageConfig.jsonObject.containsKey("popup_close_button")) {
            _popupCloseButton = (popupImageConfig.jsonObject["popup_close_button"] as JsonElement).valueAs<String>()
        }
    }
}
