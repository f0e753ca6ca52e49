// Part of the backend stand-in (see Backend.kt): accounts, sign-in and registration, player and
// refresh tokens, verification codes (written to the log), login history per device, bound
// platforms, password changes, roles, policy, deregistration, blocks, anti-addiction, notices and the
// Facebook / VK friends calls.
package backend

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import java.util.UUID

/** A way to sign in to an account: email, phone, device or a third-party platform. */
class Binding(val platform: String, val uuid: String, var nickname: String)

class Message(val fromPlayer: Boolean, val text: String, var read: Boolean)

class Account(val id: String) {
    val uuid: String = UUID.randomUUID().toString()
    var email = ""
    var phone = ""
    var passwordHash = ""
    var emailVerified = false
    var phoneVerified = false
    val bindings = mutableListOf<Binding>()
    var acceptedPolicy = false
    var deregisterTime = 0L
    /** Set by the operator: sign-in is refused with a token for the appeal (block) page. */
    var blocked = false
    val roles = linkedMapOf<String, JsonObject>()
    var age: Int? = null
    var identifyId = ""
    var spent = 0
    var launchTime = 0L
    val messages = mutableListOf<Message>()
    val surveysDone = mutableSetOf<String>()
    val rewards = mutableSetOf<String>()
    /** The action types of the anti-addiction offline events the client reported. */
    val offlineEvents = mutableListOf<String>()

    val username: String get() = email.ifEmpty { phone }.ifEmpty { bindings.firstOrNull()?.nickname ?: "" }.ifEmpty { "player$id" }

    fun hash(password: String): String = sha256("$uuid:$password")
}

class Session(val account: Account, val binding: Binding, val token: String, val tokenExp: Long, val refresh: String, val refreshExp: Long)

fun sha256(text: String): String =
    MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

/**
 * The session of the player-token header, or the token error (3002) when it is missing or expired.
 * Token errors go out as 403: the JDK's HttpURLConnection drops the body of a 401 to a streamed POST.
 */
fun Call.session(): Session {
    val token = header("player-token")
    if (token.isEmpty()) throw ApiError(403, 3002, "player token is missing")
    val session = Accounts.sessions[token] ?: throw ApiError(403, 3002, "player token is invalid")
    if (session.tokenExp <= now()) throw ApiError(403, 3002, "player token has expired")
    return session
}

object Accounts {
    private const val DEREGISTER_DELAY = 15 * 24 * 3600L
    private val random = SecureRandom()
    val accounts = linkedMapOf<String, Account>()
    private val identities = mutableMapOf<String, Account>()
    val sessions = mutableMapOf<String, Session>()
    private val refreshes = mutableMapOf<String, Session>()
    /** The codes sent, by "email:<address>" or "phone:<digits>": (code, expiry). */
    val codes = mutableMapOf<String, Pair<String, Long>>()
    private val history = mutableMapOf<String, MutableList<Pair<Account, Binding>>>()

    val routes = listOf(
        Route("POST", "/auth/token", true) { c, _ -> signIn(c) },
        Route("POST", "/auth/send-verification-code", true) { c, _ -> sendCode(c) },
        Route("GET", "/device/([^/]+)/history-accounts", true) { _, g -> historyOf(g[0]) },
        Route("POST", "/player/connect", true) { c, _ -> connect(c) },
        Route("GET", "/player/connected-platforms", true) { c, _ -> connected(c) },
        Route("PATCH", "/player/password", true) { c, _ -> changePassword(c) },
        Route("PATCH", "/player/active", true) { c, _ -> ok(sessions[c["player_token"]].let { it != null && it.tokenExp > now() }) },
        Route("PATCH", "/player/policy-acceptance", true) { c, _ -> acceptPolicy(c) },
        Route("POST", "/player/game-role", true) { c, _ -> saveRole(c) },
        Route("POST", "/player/ktplay/activity-exchange", true) { c, _ -> exchange(c) },
        Route("POST", "/player/social-identify", true) { c, _ -> identify(c) },
        Route("POST", "/player/client-active-log", true) { c, _ -> activeLog(c) },
        Route("POST", "/player/anti-addiction-offline-event", true) { c, _ -> c.session().account.offlineEvents.add(c["action_type"]); log("offline event ${c.params}"); ok() },
        Route("POST", "/event/firebase-subscribe", true) { c, _ -> subscribe(c) },
        Route("GET", "/notice/customer-support", true) { c, _ -> unread(c) },
        Route("GET", "/notice/surveys", true) { c, _ -> surveys(c) },
        Route("POST", "/player-api/v7.0/cancel-deregister", false) { c, _ -> c.session().account.deregisterTime = 0; ok() },
        Route("GET", "/v7.0/me/friends", false) { c, _ -> facebookFriends(c) },
        Route("GET", "/method/friends.get", false) { c, _ -> vkFriends(c) },
    )

    fun ok(result: Any = true) = json(obj("result" to result))

    private fun credentials(c: Call): JsonObject {
        val element = runCatching { Json.parseToJsonElement(c["platform_credentials"]) }.getOrNull()
        // Array polymorphism writes [type, {fields}]; the class discriminator writes {type, fields}.
        return ((element as? JsonArray)?.lastOrNull() ?: element)?.let { runCatching { it.jsonObject }.getOrNull() } ?: JsonObject(emptyMap())
    }

    private fun JsonObject.any(vararg keys: String): String = keys.map { str(it) }.firstOrNull { it.isNotEmpty() } ?: ""

    /** The email or phone the parameters name, as (platform, key): emails lower-cased, phones as digits. */
    private fun contact(email: String, phone: String): Pair<String, String>? = when {
        email.isNotBlank() -> "email" to email.trim().lowercase()
        phone.any { it.isDigit() } -> "phone" to phone.filter { it.isDigit() }
        else -> null
    }

    private fun contact(cred: JsonObject) = contact(cred.str("email"), cred.str("phone"))

    private fun find(platform: String, uuid: String) = identities["$platform:$uuid"]?.let { a -> a to a.bindings.first { it.platform == platform && it.uuid == uuid } }

    private fun create(platform: String, uuid: String, nickname: String): Pair<Account, Binding> {
        val account = Account("${100001 + accounts.size}")
        accounts[account.id] = account
        return account to bind(account, platform, uuid, nickname)
    }

    /** Binds a platform identity to the account, replacing its earlier one of that platform. */
    private fun bind(account: Account, platform: String, uuid: String, nickname: String): Binding {
        identities["$platform:$uuid"]?.let { if (it !== account) throw ApiError(400, 2001, "this $platform account belongs to another player") }
        account.bindings.firstOrNull { it.platform == platform }?.let { identities.remove("$platform:${it.uuid}"); account.bindings.remove(it) }
        when (platform) {
            "email" -> account.email = uuid
            "phone" -> account.phone = uuid
        }
        identities["$platform:$uuid"] = account
        return Binding(platform, uuid, nickname).also { account.bindings.add(it) }
    }

    private fun checkCode(key: Pair<String, String>, code: String) {
        val (expected, expiry) = codes["${key.first}:${key.second}"] ?: throw ApiError(400, 1010, "no verification code was sent to ${key.second}")
        if (code != expected || expiry < now()) throw ApiError(400, 1010, "verification code is invalid")
    }

    /** Makes a code for the email or phone, valid for 10 minutes, and logs it for the tester. */
    fun issueCode(email: String, phone: String, type: String): Boolean {
        val key = contact(email, phone) ?: return false
        val code = "%06d".format(random.nextInt(1_000_000))
        codes["${key.first}:${key.second}"] = code to now() + 600
        log("verification code for ${key.second} ($type): $code")
        return true
    }

    private fun sendCode(c: Call): Reply {
        if (!issueCode(c["email"], c["phone"], c["verification_code_type"])) throw bad("email or phone is required")
        return ok()
    }

    private fun signIn(c: Call): Reply {
        val platform = c["platform"]
        val cred = credentials(c)
        val nickname = c["platform_nickname"].ifEmpty { cred.any("platform_nickname", "platformNickname") }
        val code = cred.any("verification_code", "verificationCode")
        val (account, binding) = when (platform) {
            "device" -> c.deviceId.ifEmpty { throw bad("client-info has no device_id") }.let { find("device", it) ?: create("device", it, "Guest ${it.takeLast(6)}") }
            "password" -> {
                val key = contact(cred) ?: throw bad("email or phone is required")
                val found = find(key.first, key.second) ?: throw ApiError(400, 1001, "${key.second} has no account")
                if (found.first.passwordHash.isEmpty() || found.first.passwordHash != found.first.hash(cred.str("password"))) throw ApiError(400, 1002, "wrong password")
                found
            }
            "registration" -> {
                val key = contact(cred) ?: throw bad("email or phone is required")
                if (code.isNotEmpty() || key.first == "phone") checkCode(key, code)
                if (find(key.first, key.second) != null) throw ApiError(400, 1003, "${key.second} already has an account")
                if (key.first == "email" && cred.str("password").isEmpty()) throw bad("password is required")
                create(key.first, key.second, key.second).also { (a, _) -> setContact(a, key, code.isNotEmpty(), cred.str("password")) }
            }
            "verification_code" -> {
                val key = contact(cred) ?: throw bad("email or phone is required")
                checkCode(key, code)
                (find(key.first, key.second) ?: create(key.first, key.second, key.second)).also { setContact(it.first, key, true, "") }
            }
            "refresh-token" -> {
                val old = refreshes[cred.str("token")]
                if (old == null || old.refreshExp <= now()) throw ApiError(403, 3003, "refresh token is invalid or expired")
                refreshes.remove(old.refresh)
                old.account to old.binding
            }
            "token" -> sessions[cred.str("token")]?.takeIf { it.tokenExp > now() }?.let { it.account to it.binding } ?: throw ApiError(403, 3002, "player token is invalid")
            else -> {
                val uid = thirdPartyId(platform, cred.any("token", "id_token", "idToken"))
                (find(platform, uid) ?: create(platform, uid, nickname)).also { if (nickname.isNotEmpty()) it.second.nickname = nickname }
            }
        }
        if (account.deregisterTime != 0L && account.deregisterTime + DEREGISTER_DELAY <= now()) throw ApiError(403, 6005, "player is deregistered")
        if (account.blocked) throw ApiError(403, 1006, "player is blocked", mapOf("exp_token" to newToken()))
        if (c["third_uuid"].isNotEmpty() && c["third_uuid"] != account.uuid) throw ApiError(400, -33, "the signed-in account is not the chosen one")
        val session = Session(account, binding, newToken(), now() + java.lang.Long.getLong("backend.tokenTtl", 7200), newToken(), now() + java.lang.Long.getLong("backend.refreshTtl", 30 * 24 * 3600L))
        sessions[session.token] = session
        refreshes[session.refresh] = session
        account.launchTime = now()
        if (c.header("priority-accept-policy") == "true") account.acceptedPolicy = true
        if (c.deviceId.isNotEmpty()) history.getOrPut(c.deviceId) { mutableListOf() }.apply { removeAll { it.first === account }; add(0, account to binding) }
        log("player ${account.id} signed in by $platform")
        return json(player(session))
    }

    private fun setContact(account: Account, key: Pair<String, String>, verified: Boolean, password: String) {
        if (key.first == "email") account.emailVerified = account.emailVerified || verified else account.phoneVerified = account.phoneVerified || verified
        if (password.isNotEmpty()) account.passwordHash = account.hash(password)
    }

    /** A third-party user id made from its token, so that friends lists show no tokens. */
    private fun thirdPartyId(platform: String, token: String): String =
        if (token.isEmpty()) throw ApiError(400, 1004, "$platform sign-in has no token") else sha256("$platform:$token").take(16)

    private fun newToken(): String = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    /** The body the SDK's Player reads: {"result":{player_id, username, uuid, tokens, flags, ...}}. */
    fun player(s: Session): JsonObject {
        val a = s.account
        val config = Backend.data["configurations"]?.jsonObject ?: JsonObject(emptyMap())
        val antiAddiction = config["anti_addiction"]?.jsonObject?.str("is_available") == "true"
        return obj("result" to obj(
            "player_id" to a.id, "username" to a.username, "uuid" to a.uuid, "email" to a.email, "phone" to a.phone,
            "revealed_platform" to s.binding.platform,
            "should_set_pwd" to (a.passwordHash.isEmpty() && (a.email + a.phone).isNotEmpty()),
            "enable_change_pwd" to a.passwordHash.isNotEmpty(),
            "is_email_verified" to a.emailVerified, "is_phone_verified" to a.phoneVerified,
            "player_token" to s.token, "player_token_exp" to s.tokenExp,
            "refresh_token" to s.refresh, "refresh_token_exp" to s.refreshExp,
            "prompt_bind_account" to a.bindings.all { it.platform == "device" },
            "prompt_security_setting" to (a.passwordHash.isNotEmpty() && !a.emailVerified && !a.phoneVerified),
            "prompt_accept_policy" to (config.str("priority_to_confirm_allowed") == "true" && !a.acceptedPolicy),
            "has_accept_policy" to a.acceptedPolicy,
            "prompt_activate_account" to false,
            "deregister" to if (a.deregisterTime == 0L) null else obj("submit_status" to true, "submit_time" to a.deregisterTime, "apply_deregister_time" to a.deregisterTime + DEREGISTER_DELAY),
            "anti_addiction" to if (antiAddiction) antiAddiction(a) else null,
        ))
    }

    /** The history as UserProfile reads it. */
    private fun historyOf(deviceId: String): Reply = json(obj("history_accounts" to (history[deviceId] ?: emptyList()).map { (a, b) ->
        obj("player_id" to a.id, "uuid" to a.uuid, "nickname" to b.nickname, "platform" to b.platform)
    }))

    /** The policy is accepted before any sign-in, on the device; the SDK then sends it as a header at sign-in. */
    private fun acceptPolicy(c: Call): Reply {
        val session = runCatching { c.session() }.getOrNull()
        session?.account?.acceptedPolicy = true
        log("policy accepted by ${session?.let { "player ${it.account.id}" } ?: "device ${c.deviceId}"}")
        return ok()
    }

    private fun connect(c: Call): Reply {
        val session = c.session()
        val cred = credentials(c)
        val platform = c["platform"]
        val key = contact(cred)
        if (key != null && platform in setOf("verification_code", "password", "email", "phone")) {
            val code = cred.any("verification_code", "verificationCode")
            if (platform == "verification_code" || code.isNotEmpty()) checkCode(key, code)
            bind(session.account, key.first, key.second, key.second)
            setContact(session.account, key, code.isNotEmpty(), cred.str("password"))
        } else {
            val nickname = c["platform_nickname"].ifEmpty { cred.any("platform_nickname", "platformNickname") }
            val uid = thirdPartyId(platform, cred.any("token", "id_token", "idToken"))
            // Without a nickname from the client, the platform's profile name: here a made-up one.
            bind(session.account, platform, uid, nickname.ifEmpty { "$platform user ${uid.take(4)}" })
        }
        return json(player(session))
    }

    private fun connected(c: Call): Reply =
        ok(c.session().account.bindings.map { obj("uuid" to it.uuid, "nickname" to it.nickname, "platform" to it.platform) })

    private fun changePassword(c: Call): Reply {
        val session = c.session()
        val a = session.account
        if (c["new_password"].isEmpty()) throw bad("new_password is required")
        when {
            c["old_password"].isNotEmpty() -> if (a.passwordHash != a.hash(c["old_password"])) throw ApiError(400, 1002, "wrong password")
            c["verification_code"].isNotEmpty() -> {
                val keys = listOfNotNull(contact(a.email, ""), contact("", a.phone))
                if (keys.none { runCatching { checkCode(it, c["verification_code"]) }.isSuccess }) throw ApiError(400, 1010, "verification code is invalid")
            }
            else -> throw bad("old_password or verification_code is required")
        }
        a.passwordHash = a.hash(c["new_password"])
        return json(player(session))
    }

    /** Sets a password from the forgot-password page: the code sent to the account's email or phone. */
    fun resetPassword(email: String, phone: String, code: String, password: String): String {
        val key = contact(email, phone) ?: return "Enter an email or phone."
        val account = find(key.first, key.second)?.first ?: return "${key.second} has no account."
        if (runCatching { checkCode(key, code) }.isFailure) return "The verification code is invalid."
        if (password.length < 6) return "The password needs at least 6 characters."
        account.passwordHash = account.hash(password)
        return "The password of ${key.second} has been changed."
    }

    private fun saveRole(c: Call): Reply {
        val role = parseObject(c["role"])
        if (role.str("role_id").isEmpty()) throw bad("role has no role_id")
        c.session().account.roles["${role.str("server_id")}/${role.str("role_id")}"] = role
        return ok()
    }

    private fun exchange(c: Call): Reply {
        val id = c["message_id"].ifEmpty { throw bad("message_id is required") }
        return ok(c.session().account.rewards.add(id))
    }

    private fun subscribe(c: Call): Reply {
        if (c["device_token"].isEmpty()) throw bad("device_token is required")
        val owner = runCatching { "player ${c.session().account.id}" }.getOrElse { "device ${c.deviceId}" }
        log("push token of $owner: ${c["device_token"]}")
        return ok()
    }

    private fun antiAddiction(a: Account): JsonObject {
        val unidentified = Backend.data["configurations"]?.jsonObject?.get("anti_addiction")?.jsonObject
            ?.get("no_identified_user_rule")?.jsonObject?.get("total_game_time")?.jsonPrimitive?.intOrNull ?: 3600
        val age = a.age
        val (rule, left) = when {
            age == null -> "max_game_experience_time" to unidentified - a.spent
            age < 8 -> "forbidden_game_age" to 0
            age < 18 -> "daily_max_game_time" to 5400 - a.spent
            else -> "" to null
        }
        return obj("identify_id" to a.identifyId, "launch_time" to "${a.launchTime}", "age" to (age ?: 0), "is_social_identified" to (age != null),
            "left_active_time_duration" to left?.coerceAtLeast(0), "client_active_spent_time" to a.spent, "restriction_rule_type" to rule)
    }

    /** Real-name identification: the age comes from the birth date inside an 18-character social number. */
    private fun identify(c: Call): Reply {
        val a = c.session().account
        val number = c["social_number"].trim()
        val birth = runCatching { LocalDate.parse(number.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE) }.getOrNull()
        if (c["real_name"].isBlank() || !number.matches(Regex("\\d{17}[\\dXx]")) || birth == null) throw bad("real name or social number is invalid")
        a.age = Period.between(birth, LocalDate.now()).years
        a.identifyId = UUID.randomUUID().toString()
        return ok(obj("anti_addiction" to antiAddiction(a)))
    }

    private fun activeLog(c: Call): Reply {
        val a = c.session().account
        parseObject(c["anti_addiction_data"])["client_active_spent_time"]?.jsonPrimitive?.intOrNull?.let { a.spent = maxOf(a.spent, it) }
        return ok(obj("anti_addiction" to antiAddiction(a)))
    }

    private fun unread(c: Call): Reply {
        val a = c.session().account
        return ok(obj("player_id" to a.id, "unread_message_count" to a.messages.count { !it.fromPlayer && !it.read }))
    }

    private fun surveys(c: Call): Reply {
        val session = c.session()
        val open = (Backend.data["surveys"] as? JsonArray ?: JsonArray(emptyList())).map { it.jsonObject }.filter { it.str("id") !in session.account.surveysDone }
        // SurveyResult reads no fields: a result naming the player marks that a survey is open for them.
        return ok(obj("player_id" to if (open.isEmpty()) null else session.account.id))
    }

    private fun friendsOf(platform: String, token: String): List<Binding>? {
        // The caller is found by the same 16-character hash of platform and token that
        // thirdPartyId makes at sign-in and connect. Only a token already used there is accepted,
        // and any other token gets the error reply.
        val me = identities["$platform:${sha256("$platform:$token").take(16)}"] ?: return null
        // Every other account with a binding for the platform counts as a friend, through its
        // current binding of that platform. Facebook's /me/friends, unlike this stub, lists only
        // the user's real friends who also use the app, so here every test player sees every other
        // one.
        return accounts.values.filter { it !== me }.mapNotNull { a -> a.bindings.firstOrNull { it.platform == platform } }
    }

    private fun facebookFriends(c: Call): Reply {
        val friends = friendsOf("facebook", c["access_token"])
            ?: return json(obj("error" to obj("message" to "Invalid OAuth access token.", "type" to "OAuthException", "code" to 190)), 400)
        // The ids are the hex hashes from thirdPartyId, not Facebook's numeric user ids.
        return json(obj("data" to friends.map { obj("id" to it.uuid, "name" to it.nickname) }, "summary" to obj("total_count" to friends.size)))
    }

    private fun vkFriends(c: Call): Reply {
        val friends = friendsOf("vk", c["access_token"])
            ?: return json(obj("error" to obj("error_code" to 5, "error_msg" to "User authorization failed: invalid access_token")))
        // VK's friends.get returns bare integer user ids unless a fields parameter asks for more.
        // This stub ignores fields and always returns objects with string ids, splitting the
        // nickname at its first space into first_name and last_name: "Guest 4f2a9c" gives "Guest"
        // and "4f2a9c", and a one-word nickname gives an empty last_name.
        return json(obj("response" to obj("count" to friends.size, "items" to friends.map {
            obj("id" to it.uuid, "first_name" to it.nickname.substringBefore(' '), "last_name" to it.nickname.substringAfter(' ', ""))
        })))
    }
}
