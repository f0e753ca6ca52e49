/*
 * Builds a Player account record from a server JSON response and converts it to and from JSON
 * through a hand-written kotlinx.serialization serializer. The secondary constructor walks the
 * response's result object with the private value helper, which tolerates absent keys and loosely
 * typed booleans. It then assembles a TokenData from flat token keys once playerId and platform
 * are set. PlayerSerializer describes nineteen indexed elements: serialize hands the open encoder
 * to Player.writeSelf, and deserialize records the indices it sees in a bit mask before rebuilding
 * the Player through its primary constructor plus property assignments. Equality, hashing and
 * toString look only at the four constructor fields.
 */
package games.damo.albedor.entities

import games.damo.gamekit.entities.TokenData
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.*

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
    var platform: Platform
) {
    // These properties sit in the class body rather than the primary constructor, so the data
    // class's generated copy() and componentN() functions leave them out. A copy() therefore
    // returns a player with all of them reset to the defaults shown here.
    var email: String = ""
    var phone: String = ""
    var shouldSetPwd: Boolean = false
    var isEmailVerified: Boolean = false
    var isPhoneVerified: Boolean = false
    var securityCodeSecret: String = ""
    var enableChangePwd: Boolean = false
    // writeSelf compares this against a newly built TokenData() to decide whether it still holds
    // its default and may be omitted.
    var tokenData: TokenData = TokenData()
    /** Prompt to bind account */
    var promptBindAccount: Boolean = false
    /** Suggest settings center */
    var promptSecuritySetting: Boolean = false
    var promptAcceptPolicy: Boolean = false
    var hasAcceptPolicy: Boolean = false
    // Replaced only when the source result has an anti_addiction key. writeSelf compares it with a
    // newly built ZenvaRio(), and JSON holds it under the anti_addiction key.
    var zenvaRio: ZenvaRio = ZenvaRio()
    var promptActivateAccount: Boolean = false
    // Stays null when the source has no deregister key. It is the only nullable element, index 18
    // in PlayerSerializer.
    var deregister: Deregister? = null

    /**
     * Creates a new player from an element holding a `result` object
     *
     * @param element The element used to read player information.
     */
    constructor(element: JsonElement) : this("", "", "", Platform.DEVICE) {
        // The primary constructor has already filled placeholders. element.jsonObject also throws
        // IllegalArgumentException when element is not a JSON object, so both a non-object and an
        // object without result fail before any field is read.
        if (!element.jsonObject.containsKey("result")) throw IllegalArgumentException("Invalid player format")
        val resultCF = element.jsonObject["result"]!! as JsonElement

        // Absent keys fall back to empty strings. PlayerSerializer.deserialize throws
        // MissingFieldException for a missing player_id, but this path accepts a result without
        // one and leaves playerId as "".
        playerId = value<String>(resultCF, "player_id") ?: ""
        name = value<String>(resultCF, "username") ?: ""
        uuid = value<String>(resultCF, "uuid") ?: ""
        email = value<String>(resultCF, "email") ?: ""
        phone = value<String>(resultCF, "phone") ?: ""
        // An absent revealed_platform passes an empty string to Platform.Companion.parse, with
        // Platform.DEVICE as its second argument.
        platform = Platform.Companion.parse(
            value<String>(resultCF, "revealed_platform") ?: "",
            Platform.DEVICE
        )
        shouldSetPwd = value<Boolean>(resultCF, "should_set_pwd") ?: false
        enableChangePwd = value<Boolean>(resultCF, "enable_change_pwd") ?: false
        isEmailVerified = value<Boolean>(resultCF, "is_email_verified") ?: false
        isPhoneVerified = value<Boolean>(resultCF, "is_phone_verified") ?: false
        securityCodeSecret = value<String>(resultCF, "security_code_secret") ?: ""

        // The response keeps token values as flat keys inside result, and they are regrouped here
        // into PlayerToken and RefreshToken. A missing expiry becomes 0.
        val tokenStr = value<String>(resultCF, "player_token") ?: ""
        val expiry = value<Int>(resultCF, "player_token_exp") ?: 0
        val playerToken = PlayerToken(tokenStr, expiry)

        val refreshTokenStr = value<String>(resultCF, "refresh_token") ?: ""
        val refreshExpiry = value<Int>(resultCF, "refresh_token_exp") ?: 0
        val refreshToken = RefreshToken(refreshTokenStr, refreshExpiry)

        // This must run after playerId and platform are assigned above, because TokenData receives
        // their current values. Moved earlier, it would capture the placeholders "" and
        // Platform.DEVICE.
        tokenData = TokenData(playerId, platform, playerToken, refreshToken)
        promptBindAccount = value<Boolean>(resultCF, "prompt_bind_account") ?: false
        promptSecuritySetting = value<Boolean>(resultCF, "prompt_security_setting") ?: false
        promptAcceptPolicy = value<Boolean>(resultCF, "prompt_accept_policy") ?: false
        hasAcceptPolicy = value<Boolean>(resultCF, "has_accept_policy") ?: false
        // ZenvaRio receives the whole result object, while Deregister below receives the
        // nested "deregister" object; keep each call's argument as it is.
        if (resultCF.jsonObject.containsKey("anti_addiction")) {
            zenvaRio = ZenvaRio(resultCF)
        }
        if (resultCF.jsonObject.containsKey("deregister")) {
            deregister = Deregister(resultCF.jsonObject["deregister"]!! as JsonElement)
        }
        promptActivateAccount = value<Boolean>(resultCF, "prompt_activate_account") ?: false
    }

    /**
     * Serializes current object to JSON
     *
     * @return JSON
     */
    fun toJson(): String {
        // Goes through PlayerSerializer, so keys come from its descriptor (player_id, tokenData,
        // anti_addiction and so on) and token fields nest under tokenData. The output therefore
        // has the serializer's shape, not the result-wrapped shape the JsonElement constructor
        // reads. Whether defaulted optional fields appear depends on the encodeDefaults setting of
        // that Json instance.
        return JsonCodec.INSTANCE.json.encodeToString(serializer(), this)
    }

    // Reads through tokenData on each call, so assigning a new tokenData changes what this and the
    // three getters below return.
    fun getPlayerToken(): String {
        return this.tokenData.playerToken.token
    }

    val refreshToken: String get() {
        return this.tokenData.refreshToken.token
    }

    // The player token counts as valid only while isExpiringSoon returns false, whereas
    // isRefreshTokenValid below checks isExpired instead.
    val isPlayerTokenValid: Boolean get() {
        return !this.tokenData.playerToken.isExpiringSoon()
    }

    val isRefreshTokenValid: Boolean get() {
        return !this.tokenData.refreshToken.isExpired()
    }

    /**
     * Checks for equality of two players
     * @param other Other player
     * @return Result
     */
    override fun equals(other: Any?): Boolean {
        // Only playerId, name, uuid and platform take part, so two players that differ only in
        // email, flags or tokens compare equal.
        if (this === other) return true
        if (other !is Player) return false
        return playerId == other.playerId &&
                name == other.name &&
                uuid == other.uuid &&
                platform == other.platform
    }

    override fun hashCode(): Int {
        // Hashes the same four fields that equals compares, so equal players get equal hashes.
        // These fields are var, so changing one after the player is stored in a hash-based
        // collection changes its hash.
        var result = playerId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + uuid.hashCode()
        result = 31 * result + platform.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints only the four constructor fields; email, phone, securityCodeSecret and the tokens
        // are not included.
        return "Player(playerId=$playerId, name=$name, uuid=$uuid, platform=$platform)"
    }

    companion object {
        fun serializer(): KSerializer<Player> {
            // Returns the hand-written PlayerSerializer object, which toJson uses for encoding.
            return PlayerSerializer
        }

        /**
         * Writes the player's fields; optional fields still holding their defaults
         * are written only when the format asks for them.
         */
        @JvmStatic
        @OptIn(ExperimentalSerializationApi::class)
        fun writeSelf(self: Player, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Indices 0 to 3 are written unconditionally. The caller must already have opened
            // output with beginStructure on the same descriptor, as PlayerSerializer.serialize
            // does.
            output.encodeStringElement(serialDesc, 0, self.playerId)
            output.encodeStringElement(serialDesc, 1, self.name)
            output.encodeStringElement(serialDesc, 2, self.uuid)
            output.encodeSerializableElement(
                serialDesc,
                3,
                Platform.Companion.serializer(),
                self.platform
            )
            // A field still equal to its default is written only when output.shouldEncodeElementDefault returns true for
            // its index; otherwise the key is left out.
            if (self.email != "" || output.shouldEncodeElementDefault(serialDesc, 4)) {
                output.encodeStringElement(serialDesc, 4, self.email)
            }
            if (self.phone != "" || output.shouldEncodeElementDefault(serialDesc, 5)) {
                output.encodeStringElement(serialDesc, 5, self.phone)
            }
            if (self.shouldSetPwd || output.shouldEncodeElementDefault(serialDesc, 6)) {
                output.encodeBooleanElement(serialDesc, 6, self.shouldSetPwd)
            }
            if (self.isEmailVerified || output.shouldEncodeElementDefault(serialDesc, 7)) {
                output.encodeBooleanElement(serialDesc, 7, self.isEmailVerified)
            }
            if (self.isPhoneVerified || output.shouldEncodeElementDefault(serialDesc, 8)) {
                output.encodeBooleanElement(serialDesc, 8, self.isPhoneVerified)
            }
            if (self.securityCodeSecret != "" || output.shouldEncodeElementDefault(serialDesc, 9)) {
                output.encodeStringElement(serialDesc, 9, self.securityCodeSecret)
            }
            if (self.enableChangePwd || output.shouldEncodeElementDefault(serialDesc, 10)) {
                output.encodeBooleanElement(serialDesc, 10, self.enableChangePwd)
            }
            // Whether tokenData is at its default is decided by TokenData's equals against a fresh
            // TokenData(). A tokenData assembled by the JsonElement constructor is written
            // whenever it compares unequal to that.
            if (self.tokenData != TokenData() || output.shouldEncodeElementDefault(serialDesc, 11)) {
                output.encodeSerializableElement(serialDesc, 11, TokenData.serializer(), self.tokenData)
            }
            if (self.promptBindAccount || output.shouldEncodeElementDefault(serialDesc, 12)) {
                output.encodeBooleanElement(serialDesc, 12, self.promptBindAccount)
            }
            if (self.promptSecuritySetting || output.shouldEncodeElementDefault(serialDesc, 13)) {
                output.encodeBooleanElement(serialDesc, 13, self.promptSecuritySetting)
            }
            if (self.promptAcceptPolicy || output.shouldEncodeElementDefault(serialDesc, 14)) {
                output.encodeBooleanElement(serialDesc, 14, self.promptAcceptPolicy)
            }
            if (self.hasAcceptPolicy || output.shouldEncodeElementDefault(serialDesc, 15)) {
                output.encodeBooleanElement(serialDesc, 15, self.hasAcceptPolicy)
            }
            if (self.zenvaRio != ZenvaRio() || output.shouldEncodeElementDefault(serialDesc, 16)) {
                output.encodeSerializableElement(serialDesc, 16, ZenvaRio.serializer(), self.zenvaRio)
            }
            if (self.promptActivateAccount || output.shouldEncodeElementDefault(serialDesc, 17)) {
                output.encodeBooleanElement(serialDesc, 17, self.promptActivateAccount)
            }
            // Index 18 is nullable, so it goes through output.encodeNullableSerializableElement rather than output.encodeSerializableElement.
            if (self.deregister != null || output.shouldEncodeElementDefault(serialDesc, 18)) {
                // When deregister is null and shouldEncodeElementDefault returned true, this
                // writes an explicit null for the key.
                output.encodeNullableSerializableElement(serialDesc, 18, Deregister.serializer(), self.deregister)
            }
        }
    }
}

/**
 * Reads an optional value of type [T] stored under [key].
 * Boolean reads also accept numbers (non-zero is true) and the texts Y, ON, YES and TRUE.
 */
private inline fun <reified T> value(source: JsonElement, key: String): T? {
    // source must be a JSON object, or jsonObject throws. An absent key yields null, so callers
    // supply their own default with ?:.
    if (!source.jsonObject.containsKey(key)) return null
    // jsonPrimitive throws IllegalArgumentException when the value is an object or array. A JSON
    // null passes, because JsonNull is a primitive, and every branch below then yields null.
    val element = source.jsonObject[key]!!.jsonPrimitive
    val result: Any? = when (T::class) {
        // Boolean reads try, in order, booleanOrNull, then a numeric read, then text. For example, 2 gives
        // true, 0 gives false, "yes" gives true, "no" gives false, and an element for which contentOrNull
        // returns null gives null.
        Boolean::class -> element.booleanOrNull ?: if (element.intOrNull != null) {
            element.int != 0
        } else if (element.contentOrNull == null) {
            null
        } else {
            when (element.content.uppercase()) {
                "Y", "ON", "YES", "TRUE" -> true
                else -> false
            }
        }
        // Numeric reads return null rather than throwing when the content does not parse as that
        // type, so a malformed value falls back to the caller's default.
        Int::class -> element.intOrNull
        Long::class -> element.longOrNull
        Double::class -> element.doubleOrNull
        Float::class -> element.floatOrNull
        else -> element.contentOrNull
    }
    // as? turns a type mismatch into null instead of a ClassCastException. A T not listed above
    // gets the text content, so for any type other than String the cast yields null.
    return result as? T
}

/**
 * Defines the player model Serializer
 */
@OptIn(InternalSerializationApi::class)
object PlayerSerializer : GeneratedSerializer<Player> {
    /**
     * Positions must match the descriptor indices and the indices used in writeSelf and deserialize; only
     * Deregister is wrapped by .nullable, because it is the only nullable element.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),// PlayerId
            String.serializer(),// Username
            String.serializer(),// UUID
            Platform.Companion.serializer(),// Platform
            String.serializer(),// E-Mail
            String.serializer(),// Phone
            Boolean.serializer(),// Should set password
            Boolean.serializer(),// Email verified
            Boolean.serializer(),// Phone number verified
            String.serializer(),// Security code secret
            Boolean.serializer(),// Change password
            TokenData.serializer(),
            Boolean.serializer(),// Prompt bind account
            Boolean.serializer(),// Prompt user setting
            Boolean.serializer(),// Prompt accept policy
            Boolean.serializer(),// Has accept policy
            ZenvaRio.serializer(),
            Boolean.serializer(),// Prompt activate account
            Deregister.serializer().nullable
        )
    }

    /**
     * The number of element() calls below, 19, must equal the length of the array in childSerializers().
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "games.damo.albedor.entities.Player"
    ) {
        // The first four elements are marked non-optional; deserialize throws when any of them is missing.
        element<String>("player_id")
        element<String>("username")
        element<String>("uuid")
        element("revealed_platform", Platform.Companion.serializer().descriptor)

        // From index 4 on, elements are optional. When one is absent, deserialize keeps its local
        // default and then substitutes the default Player declares; for example, an email still
        // null becomes "".
        element<String>("email", isOptional = true)
        element<String>("phone", isOptional = true)
        element<Boolean>("should_set_pwd", isOptional = true)
        element<Boolean>("is_email_verified", isOptional = true)
        element<Boolean>("is_phone_verified", isOptional = true)
        element<String>("security_code_secret", isOptional = true)
        element<Boolean>("enable_change_pwd", isOptional = true)
        // Unlike the other keys, this one is camelCase. The serialized shape nests token data
        // under it, rather than using the flat player_token and refresh_token keys the JsonElement
        // constructor reads.
        element("tokenData", TokenData.serializer().descriptor, isOptional = true)
        element<Boolean>("prompt_bind_account", isOptional = true)
        element<Boolean>("prompt_security_setting", isOptional = true)

        element<Boolean>("prompt_accept_policy", isOptional = true)
        element<Boolean>("has_accept_policy", isOptional = true)
        // The zenvaRio property is written and read under anti_addiction, the same key whose
        // presence gates ZenvaRio(resultCF) in the constructor.
        element("anti_addiction", ZenvaRio.serializer().descriptor, isOptional = true)
        element<Boolean>("prompt_activate_account", isOptional = true)
        // This nullable descriptor pairs with Deregister.serializer().nullable at index 18 in
        // childSerializers, so a JSON null here decodes to a null deregister.
        element("deregister", Deregister.serializer().nullable.descriptor, isOptional = true)
    }

    override fun deserialize(decoder: Decoder): Player {
        val serialDesc = descriptor
        // Every decode call and the final endStructure go through this same composite decoder and
        // serialDesc.
        val output = decoder.beginStructure(serialDesc)
        // Bit k is set once index k has been decoded. The literals used further down are the same
        // powers of two; for example, 512 is index 9 and 262144 is index 18.
        var bit = 0
        var playerId: String? = null
        var username: String? = null
        var uuid: String? = null
        var platform: Platform? = null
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
        // A decoder returning true here supplies all 19 elements in descriptor order, so they are
        // read in one pass. bit becomes Int.MAX_VALUE, whose low 19 bits are all set, so the
        // presence checks below pass.
        if (output.decodeSequentially()) {
            playerId = output.decodeStringElement(serialDesc, 0)
            username = output.decodeStringElement(serialDesc, 1)
            uuid = output.decodeStringElement(serialDesc, 2)
            platform = output.decodeSerializableElement(serialDesc, 3, Platform.Companion.serializer())
            email = output.decodeStringElement(serialDesc, 4)
            phone = output.decodeStringElement(serialDesc, 5)
            shouldSetPwd = output.decodeBooleanElement(serialDesc, 6)
            isEmailVerified = output.decodeBooleanElement(serialDesc, 7)
            isPhoneVerified = output.decodeBooleanElement(serialDesc, 8)
            securityCodeSecret = output.decodeStringElement(serialDesc, 9)
            enableChangePwd = output.decodeBooleanElement(serialDesc, 10)
            tokenData = output.decodeSerializableElement(serialDesc, 11, TokenData.serializer())
            promptBindAccount = output.decodeBooleanElement(serialDesc, 12)
            promptSecuritySetting = output.decodeBooleanElement(serialDesc, 13)
            promptAcceptPolicy = output.decodeBooleanElement(serialDesc, 14)
            hasAcceptPolicy = output.decodeBooleanElement(serialDesc, 15)
            zenvaRio = output.decodeSerializableElement(serialDesc, 16, ZenvaRio.serializer())
            promptActivateAccount = output.decodeBooleanElement(serialDesc, 17)
            deregister = output.decodeNullableSerializableElement(serialDesc, 18, Deregister.serializer())
            bit = Int.MAX_VALUE
        } else {
            loop@ while (true) {
                // decodeElementIndex returns the descriptor index of the next element present, in
                // input order, or -1 when the structure ends. Absent optional keys are simply
                // never returned.
                when (val index = output.decodeElementIndex(serialDesc)) {
                    -1 -> break@loop
                    0 -> {
                        playerId = output.decodeStringElement(serialDesc, 0)
                        bit = bit or (1 shl 0)
                    }
                    1 -> {
                        username = output.decodeStringElement(serialDesc, 1)
                        bit = bit or (1 shl 1)
                    }
                    2 -> {
                        uuid = output.decodeStringElement(serialDesc, 2)
                        bit = bit or (1 shl 2)
                    }
                    3 -> {
                        val platformSerializer =
                            Platform.Companion.serializer()
                        // If index 3 was already seen, the earlier value is passed to output.decodeSerializableElement;
                        // indices 11, 16 and 18 follow the same pattern.
                        platform = if ((bit and (1 shl 3)) != 0) {
                            output.decodeSerializableElement(serialDesc, 3, platformSerializer, platform)
                        } else {
                            output.decodeSerializableElement(serialDesc, 3, platformSerializer)
                        }
                        bit = bit or (1 shl 3)
                    }
                    4 -> {
                        email = output.decodeStringElement(serialDesc, 4)
                        bit = bit or (1 shl 4)
                    }
                    5 -> {
                        phone = output.decodeStringElement(serialDesc, 5)
                        bit = bit or (1 shl 5)
                    }
                    6 -> {
                        shouldSetPwd = output.decodeBooleanElement(serialDesc, 6)
                        bit = bit or (1 shl 6)
                    }
                    7 -> {
                        isEmailVerified = output.decodeBooleanElement(serialDesc, 7)
                        bit = bit or (1 shl 7)
                    }
                    8 -> {
                        isPhoneVerified = output.decodeBooleanElement(serialDesc, 8)
                        bit = bit or (1 shl 8)
                    }
                    9 -> {
                        securityCodeSecret = output.decodeStringElement(serialDesc, 9)
                        bit = bit or 512
                    }
                    10 -> {
                        enableChangePwd = output.decodeBooleanElement(serialDesc, 10)
                        bit = bit or 1024
                    }
                    11 -> {
                        tokenData = if ((bit and 2048) != 0) {
                            output.decodeSerializableElement(serialDesc, 11, TokenData.serializer(), tokenData)
                        } else {
                            output.decodeSerializableElement(serialDesc, 11, TokenData.serializer())
                        }
                        bit = bit or 2048
                    }
                    12 -> {
                        promptBindAccount = output.decodeBooleanElement(serialDesc, 12)
                        bit = bit or 4096
                    }
                    13 -> {
                        promptSecuritySetting = output.decodeBooleanElement(serialDesc, 13)
                        bit = bit or 8192
                    }
                    14 -> {
                        promptAcceptPolicy = output.decodeBooleanElement(serialDesc, 14)
                        bit = bit or 16384
                    }
                    15 -> {
                        hasAcceptPolicy = output.decodeBooleanElement(serialDesc, 15)
                        bit = bit or 32768
                    }
                    16 -> {
                        zenvaRio = if ((bit and 65536) != 0) {
                            output.decodeSerializableElement(serialDesc, 16, ZenvaRio.serializer(), zenvaRio)
                        } else {
                            output.decodeSerializableElement(serialDesc, 16, ZenvaRio.serializer())
                        }
                        bit = bit or 65536
                    }
                    17 -> {
                        promptActivateAccount = output.decodeBooleanElement(serialDesc, 17)
                        bit = bit or 131072
                    }
                    18 -> {
                        deregister = if ((bit and 262144) != 0) {
                            output.decodeNullableSerializableElement(serialDesc, 18, Deregister.serializer(), deregister)
                        } else {
                            output.decodeNullableSerializableElement(serialDesc, 18, Deregister.serializer())
                        }
                        bit = bit or 262144
                    }
                    else -> throw SerializationException("An unknown field for index $index")
                }
            }
        }
        // output.endStructure runs before the required checks, so a missing field is reported only after the
        // whole structure has been read.
        output.endStructure(serialDesc)
        // Example: input with player_id, username and revealed_platform but no uuid leaves bit at
        // 0b1011, which is 11. Bit 2 is clear, so the uuid check throws. Optional indices 4 to 18
        // are never checked.
        if ((bit and (1 shl 0)) == 0) throw MissingFieldException("player_id", serialDesc.serialName)
        if ((bit and (1 shl 1)) == 0) throw MissingFieldException("username", serialDesc.serialName)
        if ((bit and (1 shl 2)) == 0) throw MissingFieldException("uuid", serialDesc.serialName)
        if ((bit and (1 shl 3)) == 0) throw MissingFieldException("revealed_platform", serialDesc.serialName)
        // The !! calls depend on the checks above: reaching this point means indices 0 to 3 were
        // each decoded, or the sequential branch ran.
        return Player(
            playerId!!,
            username!!,
            uuid!!,
            platform!!
        ).apply {
            // apply sets the body properties after construction and turns still-null locals into
            // Player's declared defaults. An absent key and an explicit default value therefore
            // produce the same player.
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
            // deregister has no fallback, so an absent key and a JSON null both leave it null.
            this.deregister = deregister
        }
    }

    override fun serialize(encoder: Encoder, value: Player) {
        val serialDesc = descriptor
        val output = encoder.beginStructure(serialDesc)
        // writeSelf must run between beginStructure and endStructure on the same descriptor. It
        // writes the same indices that deserialize reads back.
        Player.writeSelf(value, output, serialDesc)
        output.endStructure(serialDesc)
    }
}
