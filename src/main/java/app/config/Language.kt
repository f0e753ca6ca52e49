package app.config

/** The SDK's display language; code is the language code used for the locale and the server. */
enum class Language(val code: String) {
    ENGLISH("en"),
    GERMAN("de"),
    FRENCH("fr"),
    SPANISH("es"),
    KOREAN("ko"),
    JAPANESE("ja"),
    CHINESE_TRADITIONAL("zh-TW"),
    CHINESE_SIMPLIFIED("zh-CN"),
    THAI("th"),
    VIETNAMESE("vi"),
    ITALIAN("it"),
    PORTUGUESE("pt"),
    RUSSIAN("ru"),
    TURKISH("tr"),
    DUTCH("nl"),
    POLISH("pl"),
    GREEK("el"),
    SWEDISH("sv"),
}
