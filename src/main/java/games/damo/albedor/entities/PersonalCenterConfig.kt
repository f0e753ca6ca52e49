package games.damo.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

/**
 * The personal-center page settings under the configuration's "page_setting": whether the game's
 * own style is used, the background image URL, and the page colours of the theme mode it names.
 * Absent keys keep the defaults: no custom style, no background and the default light theme.
 */
class PersonalCenterConfig() {
    var customStyleAllowed: Boolean = false
        private set
    var background: String = ""
        private set
    var pageStyles: GameTheme = GameTheme()
        private set

    constructor(element: JsonElement) : this() {
        customStyleAllowed = element.value<Boolean>("custom_style_allowed") ?: false
        background = element.value<String>("background") ?: ""
        val styles = element.jsonObject["page_styles"]
        if (styles != null) {
            // An absent "theme_mode" gives the light theme, like an unknown one.
            val mode = element.value<String>("theme_mode")
            // The Companion field, not the nested class of that name.
            val modes: ThemeMode.Companion = ThemeMode.Companion
            pageStyles = GameTheme(styles, if (mode != null) modes.fromValue(mode) else ThemeMode.LIGHT)
        }
    }
}
