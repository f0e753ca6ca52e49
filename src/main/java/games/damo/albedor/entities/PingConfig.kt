package games.damo.albedor.entities

import j.a.e0.f_2
import j.a.e0.j_2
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
     * pingCount plays no part here; a positive frequency with an empty domain list still counts as
     * disabled.
     */
    val isPingEnabled: Boolean
        get() = pingFrequency > 0 && !pingDomains.isEmpty()

    val isTraceRouteEnabled: Boolean
        get() = traceRouteFrequency > 0 && !traceRouteDomains.isEmpty()

    constructor(bundle: f_2) : this() {
        val pingStatsAllowed = getConfigValue<Boolean>(bundle, "ping_stats_collection_allowed", Boolean::class, false)
        // Without this flag every field keeps its default, so isPingEnabled and
        // isTraceRouteEnabled both stay false.
        if (pingStatsAllowed) {
            this.pingCount = getConfigValue<Int>(bundle, "ping_count", Int::class, 0)
            this.pingFrequency = getConfigValue<Int>(bundle, "ping_frequency", Int::class, 0)
            // Without this key the list stays empty rather than becoming null.
            if (bundle.e("ping_domain_list")) {
                val domains = ArrayList<String>()

                val domainList = bundle.o().J("ping_domain_list")
                for (domain in domainList) {
                    domains.add(j_2.b(domain))
                }
                this.pingDomains = domains
            }
            this.traceRouteFrequency = getConfigValue<Int>(bundle, "trace_route_frequency", Int::class, 0)
            if (bundle.e("trace_route_domain_list")) {
                val destinations = ArrayList<String>()
                val destinationList = bundle.o().J("trace_route_domain_list")
                for (destination in destinationList) {
                    destinations.add(j_2.b(destination))
                }
                this.traceRouteDomains = destinations
            }
        }
    }

    // Reads the value under key as the given type; booleans also accept numbers (non-zero)
    // and the strings Y, ON, YES and TRUE in any case. Missing or mismatched values give the default.
    private inline fun <reified T : Any> getConfigValue(element: f_2, key: String, type: KClass<*>, default: T): T {
        if (!element.e(key)) {
            return default
        }
        // The !! throws if get gives null for a key that passed the check above.
        val value = element.o().get(key)!!
        val converted: Any? = when (type) {
            Boolean::class -> j_2.a(value) ?: when {
                j_2.g(value) != null -> j_2.f(value) != 0
                j_2.c(value) != null -> when (j_2.b(value).toUpperCase()) {
                    "Y", "ON", "YES", "TRUE" -> true
                    else -> false
                }
                else -> null
            }
            Int::class -> j_2.g(value)
            Long::class -> j_2.h(value)
            Double::class -> j_2.d(value)
            Float::class -> j_2.e(value)
            else -> j_2.c(value)
        }
        // A null or wrongly typed result falls back to default, so a bad value acts like a missing
        // key.
        return converted as? T ?: default
    }
}
