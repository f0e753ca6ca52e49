package games.damo.albedor.entities

import j.a.b_2
import j.a.c_2
import j.a.g_2
import j.a.i_2
import j.a.n_2
import j.a.z
import j.a.d0.d1
import j.a.d0.h_2
import j.a.d0.i1
import j.a.d0.s
import j.a.d0.v0
import j.a.d0.w
import j.a.e0.f_2
import j.a.e0.j_2

/**
 * Defines the player model
 *
 * @property playerId Player ID
 * @property name Username
 * @property uuid Player UUID
 * @property platform Revealed platform
 * @property email Email
 * @property phone User phone number
 * @property shouldSetPwd User should set password
 * @property isEmailVerified User email verification information
 * @property isPhoneVerified User phone number verification information
 * @property securityCodeSecret Security code secret
 * @property enableChangePwd User can set a new password
 * @property tokenData Token data
 * @property promptBindAccount Prompt to bind this account
 * @property promptSecuritySetting Suggest the settings center
 * @property promptAcceptPolicy User should accept privacy policy
 * @property hasAcceptPolicy User already accept privacy policy
 * @property zenvaRio User anti addiction information
 * @property promptActivateAccount User should activate account
 * @property deregister Deregister status of the user
 */
data class Player(
    var playerId: String,
    var name: String,
    var uuid: String,
    var platform: RevealedPlatform
) {
    var email: String = ""
    var phone: String = ""
    var shouldSetPwd: Boolean = false
    var isEmailVerified: Boolean = false
    var isPhoneVerified: Boolean = false
    var securityCodeSecret: String = ""
    var enableChangePwd: Boolean = false
    var tokenData: TokenData = TokenData()
    /** Prompt to bind account */
    var promptBindAccount: Boolean = false
    /** Suggest settings center */
    var promptSecuritySetting: Boolean = false
    var promptAcceptPolicy: Boolean = false
    var hasAcceptPolicy: Boolean = false
    var zenvaRio: ZenvaRio = ZenvaRio()
    var promptActivateAccount: Boolean = false
    var deregister: Deregister? = null

    /**
     * Creates a new player from an element holding a `result` object
     *
     * @param element The element used to read player information.
     */
    constructor(element: f_2) : this("", "", "", RevealedPlatform.DEVICE) {
        // Throws IllegalArgumentException when "result" is absent; every other missing key below
        // falls back to "", false or 0 instead of failing.
        if (!element.o().e("result")) throw IllegalArgumentException("Invalid player format")
        val resultCF = element.o()["result"]!! as f_2

        // value() returns null for a missing key or a value of the wrong type, so each field takes
        // the default after ?: in both cases.
        playerId = value<String>(resultCF, "player_id") ?: ""
        name = value<String>(resultCF, "username") ?: ""
        uuid = value<String>(resultCF, "uuid") ?: ""
        email = value<String>(resultCF, "email") ?: ""
        phone = value<String>(resultCF, "phone") ?: ""
        // DEVICE is passed to parse as the fallback, the same placeholder the primary constructor
        // call uses.
        platform = RevealedPlatform.parse(
            value<String>(resultCF, "revealed_platform") ?: "",
            RevealedPlatform.DEVICE
        )
        shouldSetPwd = value<Boolean>(resultCF, "should_set_pwd") ?: false
        enableChangePwd = value<Boolean>(resultCF, "enable_change_pwd") ?: false
        isEmailVerified = value<Boolean>(resultCF, "is_email_verified") ?: false
        isPhoneVerified = value<Boolean>(resultCF, "is_phone_verified") ?: false
        securityCodeSecret = value<String>(resultCF, "security_code_secret") ?: ""

        // A missing token gives an empty string with expiry 0; the refresh token below follows the
        // same rule.
        val tokenStr = value<String>(resultCF, "player_token") ?: ""
        val expiry = value<Int>(resultCF, "player_token_exp") ?: 0
        val playerToken = PlayerToken(tokenStr, expiry)

        val refreshTokenStr = value<String>(resultCF, "refresh_token") ?: ""
        val refreshExpiry = value<Int>(resultCF, "refresh_token_exp") ?: 0
        val refreshToken = RefreshToken(refreshTokenStr, refreshExpiry)

        // Must stay after playerId and platform are assigned, or TokenData captures the
        // placeholder "" and DEVICE from the primary constructor call.
        tokenData = TokenData(playerId, platform, playerToken, refreshToken)
        promptBindAccount = value<Boolean>(resultCF, "prompt_bind_account") ?: false
        promptSecuritySetting = value<Boolean>(resultCF, "prompt_security_setting") ?: false
        promptAcceptPolicy = value<Boolean>(resultCF, "prompt_accept_policy") ?: false
        hasAcceptPolicy = value<Boolean>(resultCF, "has_accept_policy") ?: false
        // ZenvaRio receives the whole result object, while Deregister below receives the
        // nested "deregister" object; keep each call's argument as it is.
        if (resultCF.e("anti_addiction")) {
            zenvaRio = ZenvaRio(resultCF)
        }
        // deregister stays null when the key is absent.
        if (resultCF.e("deregister")) {
            deregister = Deregister(resultCF.o()["deregister"]!! as f_2)
        }
        promptActivateAccount = value<Boolean>(resultCF, "prompt_activate_account") ?: false
    }

    /**
     * Serializes current object to JSON
     *
     * @return JSON
     */
    fun toJson(): String {
        // Uses PlayerSerializer, so the JSON keys are the names declared in its descriptor,
        // including "tokenData" for index 11.
        return JSON.getInstance().d(serializer(), this)
    }

    fun getPlayerToken(): String {
        return this.tokenData.playerToken.token
    }

    fun getRefreshToken(): String {
        return this.tokenData.refreshToken.token
    }

    fun isPlayerTokenValid(): Boolean {
        return this.tokenData.playerToken.isExpiringSoon()
    }

    fun isRefreshTokenValid(): Boolean {
        return this.tokenData.refreshToken.isExpired()
    }

    /**
     * Checks for equality of two players
     * @param other Other player
     * @return Result
     */
    override fun equals(other: Any?): Boolean {
        // Only the four constructor properties take part; two players that differ only in tokens,
        // email or flags compare equal.
        if (this === other) return true
        if (other !is Player) return false
        return playerId == other.playerId &&
                name == other.name &&
                uuid == other.uuid &&
                platform == other.platform
    }

    /**
     * Built from the same four fields as equals, so equal players hash equally; change both
     * together. Each step is 31 * previous + next field hash, starting from playerId's hash.
     */
    override fun hashCode(): Int {
        var result = playerId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + uuid.hashCode()
        result = 31 * result + platform.hashCode()
        return result
    }

    /**
     * Lists only the four constructor properties; tokens, email, phone and securityCodeSecret
     * never appear in this text.
     */
    override fun toString(): String {
        return "Player(playerId=$playerId, name=$name, uuid=$uuid, platform=$platform)"
    }

    companion object {
        fun serializer(): i_2<Player> {
            return PlayerSerializer
        }

        /**
         * Writes the player's fields; optional fields still holding their defaults
         * are written only when the format asks for them.
         */
        @JvmStatic
        fun writeSelf(self: Player, output: b_2, serialDesc: n_2) {
            // Indices 0 to 3 are always written and must match the element order declared in
            // PlayerSerializer.descriptor.
            output.p(serialDesc, 0, self.playerId)
            output.p(serialDesc, 1, self.name)
            output.p(serialDesc, 2, self.uuid)
            output.g(
                serialDesc,
                3,
                s("games.damo.albedor.entities.RevealedPlatform", RevealedPlatform.values()),
                self.platform
            )
            // A field still equal to its default is written only when output.C returns true for
            // its index; otherwise the key is left out.
            if (self.email != "" || output.C(serialDesc, 4)) {
                output.p(serialDesc, 4, self.email)
            }
            if (self.phone != "" || output.C(serialDesc, 5)) {
                output.p(serialDesc, 5, self.phone)
            }
            if (self.shouldSetPwd || output.C(serialDesc, 6)) {
                output.h(serialDesc, 6, self.shouldSetPwd)
            }
            if (self.isEmailVerified || output.C(serialDesc, 7)) {
                output.h(serialDesc, 7, self.isEmailVerified)
            }
            if (self.isPhoneVerified || output.C(serialDesc, 8)) {
                output.h(serialDesc, 8, self.isPhoneVerified)
            }
            if (self.securityCodeSecret != "" || output.C(serialDesc, 9)) {
                output.p(serialDesc, 9, self.securityCodeSecret)
            }
            if (self.enableChangePwd || output.C(serialDesc, 10)) {
                output.h(serialDesc, 10, self.enableChangePwd)
            }
            // The default test compares against a newly built TokenData(), so it depends on how
            // TokenData implements equals.
            if (self.tokenData != TokenData() || output.C(serialDesc, 11)) {
                output.g(serialDesc, 11, TokenDataSerializer, self.tokenData)
            }
            if (self.promptBindAccount || output.C(serialDesc, 12)) {
                output.h(serialDesc, 12, self.promptBindAccount)
            }
            if (self.promptSecuritySetting || output.C(serialDesc, 13)) {
                output.h(serialDesc, 13, self.promptSecuritySetting)
            }
            if (self.promptAcceptPolicy || output.C(serialDesc, 14)) {
                output.h(serialDesc, 14, self.promptAcceptPolicy)
            }
            if (self.hasAcceptPolicy || output.C(serialDesc, 15)) {
                output.h(serialDesc, 15, self.hasAcceptPolicy)
            }
            if (self.zenvaRio != ZenvaRio() || output.C(serialDesc, 16)) {
                output.g(serialDesc, 16, ZenvaRio.Serializer, self.zenvaRio)
            }
            if (self.promptActivateAccount || output.C(serialDesc, 17)) {
                output.h(serialDesc, 17, self.promptActivateAccount)
            }
            // Index 18 is nullable, so it goes through output.v rather than output.g.
            if (self.deregister != null || output.C(serialDesc, 18)) {
                output.v(serialDesc, 18, Deregister.Serializer, self.deregister)
            }
        }
    }
}

/**
 * Reads an optional value of type [T] stored under [key].
 * Boolean reads also accept numbers (non-zero is true) and the texts Y, ON, YES and TRUE.
 */
private inline fun <reified T> value(source: f_2, key: String): T? {
    // Checking the key first means a missing key returns null before the !! below is reached.
    if (!source.e(key)) return null
    val element = source.o()[key]!! as f_2
    val result: Any? = when (T::class) {
        // Boolean reads try, in order, j_2.a, then a numeric read, then text. For example, 2 gives
        // true, 0 gives false, "yes" gives true, "no" gives false, and an element for which j_2.c
        // returns null gives null.
        Boolean::class -> j_2.a(element) ?: if (j_2.g(element) != null) {
            j_2.f(element) != 0
        } else if (j_2.c(element) == null) {
            null
        } else {
            when (j_2.b(element).toUpperCase()) {
                "Y", "ON", "YES", "TRUE" -> true
                else -> false
            }
        }
        Int::class -> j_2.g(element)
        Long::class -> j_2.h(element)
        Double::class -> j_2.d(element)
        Float::class -> j_2.e(element)
        else -> j_2.c(element)
    }
    // as? turns a value of another type into null instead of throwing, so callers fall back to
    // their defaults.
    return result as? T
}

/**
 * Defines the player model Serializer
 */
object PlayerSerializer : w<Player> {
    /**
     * Positions must match the descriptor indices and the indices used in writeSelf and e; only
     * Deregister is wrapped by v0.a, because it is the only nullable element.
     */
    override fun c(): Array<i_2<*>> {
        return arrayOf(
            i1.b,// PlayerId
            i1.b,// Username
            i1.b,// UUID
            s("games.damo.albedor.entities.RevealedPlatform", RevealedPlatform.values()),// Platform
            i1.b,// E-Mail
            i1.b,// Phone
            h_2.b,// Should set password
            h_2.b,// Email verified
            h_2.b,// Phone number verified
            i1.b,// Security code secret
            h_2.b,// Change password
            TokenDataSerializer,
            h_2.b,// Prompt bind account
            h_2.b,// Prompt user setting
            h_2.b,// Prompt accept policy
            h_2.b,// Has accept policy
            ZenvaRio.Serializer,
            h_2.b,// Prompt activate account
            v0.a(Deregister.Serializer)
        )
    }

    /**
     * The 19 must equal the number of i() calls below and the length of the array in c().
     */
    private val descriptor: n_2 = d1(
        "games.damo.albedor.entities.Player",
        this,
        19
    ).apply {
        // The first four elements are marked non-optional; e throws when any of them is missing.
        i("player_id", false)
        i("username", false)
        i("uuid", false)
        i("revealed_platform", false)

        i("email", true)
        i("phone", true)
        i("should_set_pwd", true)
        i("is_email_verified", true)
        i("is_phone_verified", true)
        i("security_code_secret", true)
        i("enable_change_pwd", true)
        // This key is camel case, unlike the snake case names around it.
        i("tokenData", true)
        i("prompt_bind_account", true)
        i("prompt_security_setting", true)

        i("prompt_accept_policy", true)
        i("has_accept_policy", true)
        i("anti_addiction", true)
        i("prompt_activate_account", true)
        i("deregister", true)
    }

    override fun a(): n_2 {
        return descriptor
    }

    override fun e(decoder: c_2): Player {
        val serialDesc = descriptor
        val output = decoder.a(serialDesc)
        var bit = 0
        var playerId: String? = null
        var username: String? = null
        var uuid: String? = null
        var platform: RevealedPlatform? = null
        var email: String? = null
        var phone: String? = null
        var shouldSetPwd = false
        var isEmailVerified = false
        var isPhoneVerified = false
        var securityCodeSecret: String? = null
        var enableChangePwd = false
        var tokenData: TokenData? = null
        var promptBindAccount = false
        var promptSecuritySetting = false
        var promptAcceptPolicy = false
        var hasAcceptPolicy = false
        var zenvaRio: ZenvaRio? = null
        var promptActivateAccount = false
        var deregister: Deregister? = null
        // In this branch every element is read in index order, and bit is set to Int.MAX_VALUE so
        // that the required-field checks below always pass.
        if (output.v()) {
            playerId = output.l(serialDesc, 0)
            username = output.l(serialDesc, 1)
            uuid = output.l(serialDesc, 2)
            platform = output.s(serialDesc, 3, s("games.damo.albedor.entities.RevealedPlatform", RevealedPlatform.values()))
            email = output.l(serialDesc, 4)
            phone = output.l(serialDesc, 5)
            shouldSetPwd = output.w(serialDesc, 6)
            isEmailVerified = output.w(serialDesc, 7)
            isPhoneVerified = output.w(serialDesc, 8)
            securityCodeSecret = output.l(serialDesc, 9)
            enableChangePwd = output.w(serialDesc, 10)
            tokenData = output.s(serialDesc, 11, TokenDataSerializer)
            promptBindAccount = output.w(serialDesc, 12)
            promptSecuritySetting = output.w(serialDesc, 13)
            promptAcceptPolicy = output.w(serialDesc, 14)
            hasAcceptPolicy = output.w(serialDesc, 15)
            zenvaRio = output.s(serialDesc, 16, ZenvaRio.Serializer)
            promptActivateAccount = output.w(serialDesc, 17)
            deregister = output.r(serialDesc, 18, Deregister.Serializer)
            bit = Int.MAX_VALUE
        } else {
            // Elements arrive in any order until index -1; each case sets bit 1 shl index, so the
            // required fields can be checked afterwards.
            loop@ while (true) {
                when (val index = output.e(serialDesc)) {
                    -1 -> break@loop
                    0 -> {
                        playerId = output.l(serialDesc, 0)
                        bit = bit or (1 shl 0)
                    }
                    1 -> {
                        username = output.l(serialDesc, 1)
                        bit = bit or (1 shl 1)
                    }
                    2 -> {
                        uuid = output.l(serialDesc, 2)
                        bit = bit or (1 shl 2)
                    }
                    3 -> {
                        val platformSerializer =
                            s("games.damo.albedor.entities.RevealedPlatform", RevealedPlatform.values())
                        // If index 3 was already seen, the earlier value is passed to output.o;
                        // indices 11, 16 and 18 follow the same pattern.
                        platform = if ((bit and (1 shl 3)) != 0) {
                            output.o(serialDesc, 3, platformSerializer, platform)
                        } else {
                            output.s(serialDesc, 3, platformSerializer)
                        }
                        bit = bit or (1 shl 3)
                    }
                    4 -> {
                        email = output.l(serialDesc, 4)
                        bit = bit or (1 shl 4)
                    }
                    5 -> {
                        phone = output.l(serialDesc, 5)
                        bit = bit or (1 shl 5)
                    }
                    6 -> {
                        shouldSetPwd = output.w(serialDesc, 6)
                        bit = bit or (1 shl 6)
                    }
                    7 -> {
                        isEmailVerified = output.w(serialDesc, 7)
                        bit = bit or (1 shl 7)
                    }
                    8 -> {
                        isPhoneVerified = output.w(serialDesc, 8)
                        bit = bit or (1 shl 8)
                    }
                    9 -> {
                        securityCodeSecret = output.l(serialDesc, 9)
                        // 512 is 1 shl 9; from here on the masks are written as numbers, for
                        // example 2048 is 1 shl 11 and 262144 is 1 shl 18.
                        bit = bit or 512
                    }
                    10 -> {
                        enableChangePwd = output.w(serialDesc, 10)
                        bit = bit or 1024
                    }
                    11 -> {
                        tokenData = if ((bit and 2048) != 0) {
                            output.o(serialDesc, 11, TokenDataSerializer, tokenData)
                        } else {
                            output.s(serialDesc, 11, TokenDataSerializer)
                        }
                        bit = bit or 2048
                    }
                    12 -> {
                        promptBindAccount = output.w(serialDesc, 12)
                        bit = bit or 4096
                    }
                    13 -> {
                        promptSecuritySetting = output.w(serialDesc, 13)
                        bit = bit or 8192
                    }
                    14 -> {
                        promptAcceptPolicy = output.w(serialDesc, 14)
                        bit = bit or 16384
                    }
                    15 -> {
                        hasAcceptPolicy = output.w(serialDesc, 15)
                        bit = bit or 32768
                    }
                    16 -> {
                        zenvaRio = if ((bit and 65536) != 0) {
                            output.o(serialDesc, 16, ZenvaRio.Serializer, zenvaRio)
                        } else {
                            output.s(serialDesc, 16, ZenvaRio.Serializer)
                        }
                        bit = bit or 65536
                    }
                    17 -> {
                        promptActivateAccount = output.w(serialDesc, 17)
                        bit = bit or 131072
                    }
                    18 -> {
                        deregister = if ((bit and 262144) != 0) {
                            output.I(serialDesc, 18, Deregister.Serializer, deregister)
                        } else {
                            output.r(serialDesc, 18, Deregister.Serializer)
                        }
                        bit = bit or 262144
                    }
                    else -> throw z(index)
                }
            }
        }
        // output.c runs before the required checks, so a missing field is reported only after the
        // whole structure has been read.
        output.c(serialDesc)
        // The message names the JSON key, not the Kotlin property, for example "username" for
        // name.
        if ((bit and (1 shl 0)) == 0) throw j.a.j_2("player_id")
        if ((bit and (1 shl 1)) == 0) throw j.a.j_2("username")
        if ((bit and (1 shl 2)) == 0) throw j.a.j_2("uuid")
        if ((bit and (1 shl 3)) == 0) throw j.a.j_2("revealed_platform")
        // This point is reached only with bits 0 to 3 set.
        return Player(
            playerId!!,
            username!!,
            uuid!!,
            platform!!
        ).apply {
            // These fallbacks match the property initializers, so a field absent from the input
            // ends up the same as on a freshly built Player.
            this.email = email ?: ""
            this.phone = phone ?: ""
            this.shouldSetPwd = shouldSetPwd
            this.isEmailVerified = isEmailVerified
            this.isPhoneVerified = isPhoneVerified
            this.securityCodeSecret = securityCodeSecret ?: ""
            this.enableChangePwd = enableChangePwd
            this.tokenData = tokenData ?: TokenData()
            this.promptBindAccount = promptBindAccount
            this.promptSecuritySetting = promptSecuritySetting
            this.promptAcceptPolicy = promptAcceptPolicy
            this.hasAcceptPolicy = hasAcceptPolicy
            this.zenvaRio = zenvaRio ?: ZenvaRio()
            this.promptActivateAccount = promptActivateAccount
            this.deregister = deregister
        }
    }

    override fun b(encoder: g_2, value: Player) {
        val serialDesc = descriptor
        val output = encoder.a(serialDesc)
        Player.writeSelf(value, output, serialDesc)
        output.c(serialDesc)
    }
}
