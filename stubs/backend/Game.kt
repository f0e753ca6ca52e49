// Part of the backend stand-in (see Backend.kt): the game configuration and third-party tokens
// (from backend.json), phone area codes, and the event, platform-event and mdata posts.
package backend

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

object Game {
    private var events = 0
    /** The platform events the client logged, as "platform event_name". */
    val logged = mutableListOf<String>()

    val routes = listOf(
        Route("GET", "/game/([^/]+)/configurations", true) { c, g -> json(obj("result" to JsonObject(served(c, "configurations") + ("code" to js(g[0]))))) },
        Route("GET", "/game/([^/]+)/third-party-tokens", true) { c, _ -> json(obj("tokens" to served(c, "third_party_tokens"))) },
        Route("GET", "/phone-area-codes/([^/]+)", true) { _, g -> areaCodes(g[0]) },
        Route("POST", "/event/log", true) { c, _ -> event("log", c["content"].length) },
        Route("POST", "/event/platform-event-log", true) { c, _ ->
            if (c["event_name"].isEmpty()) throw bad("event_name is required")
            logged.add("${c["platform"]} ${c["event_name"]}")
            event("${c["platform"]} ${c["event_name"]}", c["body"].length)
        },
        Route("POST", "/event/mdata-event-log", true) { c, _ -> event("mdata", c.body.length) },
        Route("POST", "/post.php", false) { c, _ -> event("mdata", c.body.length) },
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

    private fun event(name: String, size: Int): Reply {
        events++
        log("event #$events $name ($size characters)")
        return Accounts.ok()
    }
}
