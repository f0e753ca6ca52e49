package app.async

/** Checks on text that users type and on ids that devices report. */
object StringUtils {
    /** A placeholder id: every character but '-' is the given digit, as in a zeroed advertising id. */
    fun isSentinel(value: String, digit: Int = 0): Boolean =
        value.isNotEmpty() && value.all { it == '-' || it == '0' + digit }

    fun isEmail(text: String): Boolean = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(text)

    fun isDigits(text: String): Boolean = text.isNotEmpty() && text.all { it in '0'..'9' }

    /** A phone number: digits, with an optional leading '+'. */
    fun isPhone(text: String): Boolean = isDigits(text.removePrefix("+"))

    /** A password: 6 to 20 characters, none of them blank. */
    fun isPassword(text: String): Boolean = text.length in 6..20 && text.none { it.isWhitespace() }
}
