/*
 * PingConfig holds ping and trace-route settings read from a JSON object. The JSON constructor
 * fills them only when ping_stats_collection_allowed reads as true; otherwise every field keeps
 * its default of empty lists, zero counts and packet size 64. Scalar values go through
 * getConfigValue, and domain lists are copied from JSON arrays. The two enabled flags combine a
 * positive frequency with a non-empty domain list.
 */
package games.damo.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.*
import kotlin.reflect.KClass

class PingConfig {
    var pingDomains: List<String> = listOf<String>()
        private set
    var packetSize: Int = 64
        private set
    var traceRouteDomains: List<String> = listOf<String>()
        private set
    var pingCount = 0
        private set
    var pingFrequency = 0
        private set
    var traceRouteFrequency = 0
        private set

    constructor() {
        // Default constructor
    }

    /**
     * A frequency of 0, which is the default, disables pinging even when domains are listed.
     */
    val isPingEnabled: Boolean
        get() = pingFrequency > 0 && !pingDomains.isEmpty()

    val isTraceRouteEnabled: Boolean
        get() = traceRouteFrequency > 0 && !traceRouteDomains.isEmpty()

    constructor(bundle: JsonElement) : this() {
        val pingStatsAllowed = getConfigValue<Boolean>(bundle, "ping_stats_collection_allowed", Boolean::class, false)
        if (pingStatsAllowed) {
            this.pingCount = getConfigValue<Int>(bundle, "ping_count", Int::class, 0)
            this.pingFrequency = getConfigValue<Int>(bundle, "ping_frequency", Int::class, 0)
            // Each array element must be a JSON primitive, and its content is kept as text, so the
            // number 5 becomes "5".
            if (bundle.jsonObject.containsKey("ping_domain_list")) {
                val domains = ArrayList<String>()

                val domainList = bundle.jsonObject.getValue("ping_domain_list").jsonArray
                for (domain in domainList) {
                    domains.add(domain.jsonPrimitive.content)
                }
                this.pingDomains = domains
            }
            this.traceRouteFrequency = getConfigValue<Int>(bundle, "trace_route_frequency", Int::class, 0)
            // When this key is absent, traceRouteDomains stays empty and isTraceRouteEnabled is
            // false whatever the frequency.
            if (bundle.jsonObject.containsKey("trace_route_domain_list")) {
                val destinations = ArrayList<String>()
                val destinationList = bundle.jsonObject.getValue("trace_route_domain_list").jsonArray
                for (destination in destinationList) {
                    destinations.add(destination.jsonPrimitive.content)
                }
                this.traceRouteDomains = destinations
            }
        }
    }

    // Reads the value under key as the given type; booleans also accept numbers (non-zero)
    // and the strings Y, ON, YES and TRUE in any case. Missing or mismatched values give the default.
    private inline fun <reified T : Any> getConfigValue(element: JsonElement, key: String, type: KClass<*>, default: T): T {
        if (!element.jsonObject.containsKey(key)) {
            return default
        }
        val value = element.jsonObject.get(key)!!.jsonPrimitive
        val converted: Any? = when (type) {
            // Examples: "yes" gives true, 2 gives true, 0 gives false, and "maybe" gives false
            // rather than the default.
            Boolean::class -> value.booleanOrNull ?: when {
                value.intOrNull != null -> value.int != 0
                value.contentOrNull != null -> when (value.content.uppercase()) {
                    "Y", "ON", "YES", "TRUE" -> true
                    else -> false
                }
                else -> null
            }
            Int::class -> value.intOrNull
            Long::class -> value.longOrNull
            Double::class -> value.doubleOrNull
            Float::class -> value.floatOrNull
            else -> value.contentOrNull
        }
        // A JSON null, or text where a number is expected, gives null here, so the caller's
        // default is returned.
        return converted as? T ?: default
    }
}
