package games.damo.albedor.entities

import j.a.e0.f_2

class PopupConfig() {

    /**
     * Each key is optional. An absent one leaves its value null, while a present entry that is not
     * an f_2 makes the cast throw.
     */
    constructor(popupImageConfig: f_2) : this() {

        var _popupBackground: String? = null
        if (popupImageConfig.e("popup_background")) {
            _popupBackground = (popupImageConfig.o()["popup_background"] as f_2).valueAs<String>()
        }
        var _popupAllowButton: String? = null
        if (popupImageConfig.e("allow_tracking_button")) {
            _popupAllowButton = (popupImageConfig.o()["allow_tracking_button"] as f_2).valueAs<String>()
        }
        var _popupCloseButton: String? = null
        if (popupImageConfig.e("popup_close_button")) {
            _popupCloseButton = (popupImageConfig.o()["popup_close_button"] as f_2).valueAs<String>()
        }
    }
}
