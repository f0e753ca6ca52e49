package app.zenvario

/** What a verification code is for; value is the name the server receives. */
enum class CodeType(val value: String) {
    PHONE_LOGIN("phone_login"),
    PHONE_CONNECT("phone_connect"),
    EMAIL_CONNECT("email_connect"),
}
