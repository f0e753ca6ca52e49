// Part of the backend stand-in (see Backend.kt): the game configuration and third-party tokens
// (from backend.json), phone area codes, and the event, platform-event and mdata posts. The mdata
// body is RC4 under the game's mdata_security_key: a JSON array of events, kept in mdata.
package backend

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object Game {
    private var events = 0
    /** The platform events the client logged, as "platform event_name". */
    val logged = CopyOnWriteArrayList<String>()

    /** The mdata events received, and the contents of the log posts (/event/log). */
    val mdata = CopyOnWriteArrayList<JsonObject>()
    val logs = CopyOnWriteArrayList<String>()

    val routes = listOf(
        Route("GET", "/game/([^/]+)/configurations", true) { c, g -> json(obj("result" to JsonObject(served(c, "configurations") + ("code" to js(g[0]))))) },
        Route("GET", "/game/([^/]+)/third-party-tokens", true) { c, _ -> json(obj("tokens" to served(c, "third_party_tokens"))) },
        Route("GET", "/phone-area-codes/([^/]+)", true) { _, g -> areaCodes(g[0]) },
        Route("POST", "/event/log", true) { c, _ -> logs += c["content"]; event("log", c["content"].length) },
        Route("POST", "/event/platform-event-log", true) { c, _ -> if (c["event_name"].isEmpty()) throw bad("event_name is required"); logged.add("${c["platform"]} ${c["event_name"]}"); event("${c["platform"]} ${c["event_name"]}", c["body"].length) },
        Route("POST", "/event/mdata-event-log", true) { c, _ -> mdata(c) },
        Route("POST", "/post.php", false) { c, _ -> mdata(c) },
    )

    /** A part of backend.json, with {host} replaced by the host the client called. */
    private fun served(c: Call, key: String): JsonObject =
        Json.parseToJsonElement((Backend.data[key] ?: JsonObject(emptyMap())).toString().replace("{host}", c.host)).jsonObject

    private fun areaCodes(language: String): Reply {
        val codes = Backend.data["area_codes"] as? JsonArray ?: JsonArray(emptyList())
        return Accounts.ok(codes.map { it.jsonObject }.map {
            val names = it["names"]?.jsonObject ?: JsonObject(emptyMap())
            obj("country_name" to names.str(language).ifEmpty { names.str(language.substringBefore('-')) }.ifEmpty { names.str("en") },
                "country_code" to it.str("country_code"), "code" to it.str("code"))
        })
    }

    private fun mdata(c: Call): Reply {
        val rc4 = Cipher.getInstance("RC4")
        rc4.init(Cipher.DECRYPT_MODE, SecretKeySpec(Backend.data.str("mdata_security_key").toByteArray(), "RC4"))
        val batch = runCatching { Json.parseToJsonElement(rc4.doFinal(c.bytes).toString(Charsets.UTF_8)).jsonArray.map { it.jsonObject } }
            .getOrElse { throw bad("the mdata body is not an encrypted array of events") }
        mdata += batch
        return event("mdata " + batch.joinToString(",") { it.str("event") }, c.bytes.size)
    }

    private fun event(name: String, size: Int): Reply {
        events++
        log("event #$events $name ($size characters)")
        return Accounts.ok()
    }
}
