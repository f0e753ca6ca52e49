package app.async

import android.util.Base64
import app.config.SdkSession
import app.dialog.Rc4Cipher
import app.dialog.TraceroutePing
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlin.concurrent.thread

/**
 * The engine's crypto and network tools. decrypt reads a setting value that is the base64 text of
 * its RC4 cipher bytes, keyed by the config_security_key setting; encode writes a map as JSON
 * text. ping and traceroute run on their own thread and hand the output lines to the callback.
 */
class ServerSettings {
    fun decrypt(text: String): String {
        val key = SdkSession.INSTANCE.configValues.getConfigValue("config_security_key")
        return String(Rc4Cipher(key.toByteArray()).crypt(Base64.decode(text, Base64.DEFAULT)), Charsets.UTF_8)
    }

    fun encode(map: Map<String, *>): String =
        JsonObject(map.mapValues { (_, value) ->
            when (value) {
                null -> JsonPrimitive("")
                is Number -> JsonPrimitive(value)
                is Boolean -> JsonPrimitive(value)
                else -> JsonPrimitive(value.toString())
            }
        }).toString()

    /** Runs the system ping count times against the host. */
    fun ping(count: Int, host: String, callback: (List<String>) -> Unit): Cancellable {
        thread {
            val process = ProcessBuilder("ping", "-c", count.toString(), host).redirectErrorStream(true).start()
            callback(process.inputStream.bufferedReader().readLines())
        }
        return Cancellable()
    }

    /** Walks the hops toward the host with TraceroutePing; ping has no port, so port is not used. */
    fun traceroute(host: String, port: String, maxHops: Int, callback: (List<String>) -> Unit): Cancellable {
        TraceroutePing().start(host, maxHops, callback)
        return Cancellable()
    }
}
