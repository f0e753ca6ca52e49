// Stand-in for the SDK's own sign-in and payment backend, which can't be had here: a plain HTTPS
// server on 127.0.0.1 (port: setting backend.port, default 18443) that answers the SDK's API calls
// under /api/v7.0 and /api/v3.1, its web pages and the social friends calls, from what it keeps in
// memory. This file: start, TLS, requests, routing and JSON helpers; Accounts.kt, Payments.kt and
// Pages.kt hold the endpoints, backend.json the game configuration and the other served data.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** An error answered in the SDK's shape {"exception":{"code","message"},"extra":{...}} with a non-2xx status. */
class ApiError(val status: Int, val code: Int, message: String, val extra: Map<String, String> = emptyMap()) : Exception(message)

fun bad(message: String) = ApiError(400, 1000, message)

/** An answer: status, content type and text. */
class Reply(val status: Int, val type: String, val text: String)

fun json(body: JsonElement, status: Int = 200) = Reply(status, "application/json; charset=utf-8", body.toString())

/** One request: its method (X-HTTP-Method-Override wins, as Fuel sends PATCH), path, parameters. */
class Call(val exchange: HttpExchange, val path: String) {
    val method: String = (exchange.requestHeaders.getFirst("X-HTTP-Method-Override") ?: exchange.requestMethod).uppercase()
    val bytes: ByteArray = exchange.requestBody.readBytes()
    val body: String = bytes.toString(Charsets.UTF_8)
    val params: Map<String, String> = form(exchange.requestURI.rawQuery) + bodyParams()

    operator fun get(key: String): String = params[key] ?: ""

    fun header(name: String): String = exchange.requestHeaders.getFirst(name) ?: ""

    /** The client-info header: a JSON object with device_id, game_code, store_code, ... */
    val client: JsonObject by lazy { parseObject(header("client-info")) }

    val deviceId: String get() = client.str("device_id")

    /** Host and port the client used, for links in pages and configuration. */
    val host: String get() = header("Host").ifEmpty { "127.0.0.1:${Backend.port}" }

    private fun bodyParams(): Map<String, String> {
        val type = header("Content-Type")
        return when {
            type.contains("json") -> parseObject(body).mapValues { (_, v) -> (v as? JsonPrimitive)?.contentOrNull ?: v.toString() }
            type.contains("x-www-form-urlencoded") -> form(body)
            else -> emptyMap()
        }
    }
}

fun form(text: String?): Map<String, String> =
    (text ?: "").split('&').filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        val key = if (i < 0) it else it.substring(0, i)
        URLDecoder.decode(key, "UTF-8") to if (i < 0) "" else URLDecoder.decode(it.substring(i + 1), "UTF-8")
    }

fun parseObject(text: String): JsonObject =
    runCatching { Json.parseToJsonElement(text).jsonObject }.getOrElse { JsonObject(emptyMap()) }

fun JsonObject.str(key: String): String = (this[key] as? JsonPrimitive)?.contentOrNull ?: ""

/** Any Kotlin value (maps, lists, strings, numbers, booleans, JSON) as JSON. */
fun js(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to js(it.value) })
    is Iterable<*> -> JsonArray(value.map { js(it) })
    else -> JsonPrimitive(value.toString())
}

/** A JSON object of the pairs whose value is not null. */
fun obj(vararg pairs: Pair<String, Any?>): JsonObject = js(pairs.filter { it.second != null }.toMap()) as JsonObject

fun now(): Long = System.currentTimeMillis() / 1000

fun log(message: String) = println("[backend] $message")

/** A route: method ("*" for any), path pattern (groups are handed to the handler), API or not. */
class Route(val method: String, pattern: String, val api: Boolean, val handle: (Call, List<String>) -> Reply) {
    val regex = Regex(pattern)
}

object Backend {
    private const val STARTED = "backend.started"
    private val versions = listOf("/api/v7.0", "/api/v3.1")

    val port: Int get() = Integer.getInteger("backend.port", 18443)

    /** The served data: game configuration, third-party tokens, area codes, packages, texts. */
    val data: JsonObject by lazy { parseObject(File(System.getProperty("backend.data", "stubs/backend/backend.json")).readText()) }

    private val routes: List<Route> by lazy { Accounts.routes + Game.routes + Payments.routes + Pages.routes }

    /**
     * Starts the server once per JVM (a system property marks it, so copies of this class in other
     * class loaders, such as Robolectric's, start nothing more). The key comes from the setting
     * backend.keystore (else javax.net.ssl.trustStore, else target/backend.p12), its password from
     * backend.storepass (else javax.net.ssl.trustStorePassword).
     */
    @JvmStatic
    fun start() {
        synchronized(System.getProperties()) { if (System.getProperty(STARTED) == null) bind() }
    }

    private fun bind() {
        val store = System.getProperty("backend.keystore") ?: System.getProperty("javax.net.ssl.trustStore") ?: "target/backend.p12"
        val pass = (System.getProperty("backend.storepass") ?: System.getProperty("javax.net.ssl.trustStorePassword") ?: "").toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply { File(store).inputStream().use { load(it, pass) } }
        val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, pass) }
        val tls = SSLContext.getInstance("TLS").apply { init(managers.keyManagers, null, null) }
        val server = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.httpsConfigurator = HttpsConfigurator(tls)
        server.createContext("/") { handle(it) }
        server.start()
        System.setProperty(STARTED, "$port")
        log("listening on https://127.0.0.1:$port")
    }

    @JvmStatic
    fun main(args: Array<String>) = start()

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            dispatch(exchange)
        } catch (e: ApiError) {
            json(obj("exception" to obj("code" to e.code, "message" to e.message), "extra" to e.extra.ifEmpty { null }), e.status)
        } catch (e: Exception) {
            json(obj("exception" to obj("code" to 1000, "message" to "server error: $e")), 500)
        }
        log("${exchange.requestMethod} ${exchange.requestURI.rawPath} -> ${reply.status}")
        val bytes = reply.text.toByteArray()
        exchange.responseHeaders.set("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(exchange: HttpExchange): Reply {
        val raw = exchange.requestURI.rawPath
        val version = versions.firstOrNull { raw.startsWith("$it/") }
        val call = Call(exchange, if (version == null) raw else raw.removePrefix(version))
        for (route in routes) {
            val match = route.regex.matchEntire(call.path) ?: continue
            if (route.api == (version != null) && (route.method == "*" || route.method == call.method)) {
                return route.handle(call, match.groupValues.drop(1))
            }
        }
        throw ApiError(404, 1000, "no endpoint ${call.method} $raw")
    }
}
