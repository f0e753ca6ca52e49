/*
 * Runs ping and traceroute diagnostics against a target given as a host with an optional http(s)
 * scheme and port, and flattens the results into string maps for reporting. Each detect method
 * strips scheme and port with splitHostPort and passes the host to DetectRunner with a lambda that
 * probes through the engine's crypto object. It then maps the output through a parser and attaches
 * a reporter that only logs failures. Ping results fill a PingStats that buildPingReport flattens,
 * and every report also carries network type, carrier and client IP from SdkSession config values.
 */
package app.tracking

import app.zenvario.SdkEngine
import app.async.Promise
import app.async.Task2
import app.config.SdkSession
import app.request.ApiClient
import app.util.Platform
import app.util.DeviceUtils
import games.damo.albedor.entities.PingConfig
import games.damo.albedor.logging.LogKt.debug
import games.damo.albedor.logging.LogKt.error
import games.damo.albedor.logging.LogKt.warning

class NetworkDetectService(engine: SdkEngine) : ApiClient(engine) {

    // Pings the host part of the target and parses the output into a ping report.
    fun pingDetect(detectTarget: String): Task2<Map<String, String>> {
            // An empty target skips the probe and resolves at once with an empty map.
            if (detectTarget.isEmpty()) {
                warning("Game network test target is not set")
                return Promise.Companion.resolved<Map<String, String>>(emptyMap())
            }
            // Ping uses only the host; the port is discarded.
            val (targetIp, _) = splitHostPort(detectTarget)
            return DetectRunner(targetIp) { target, callback ->
                engine.getCrypto().ping(getNetworkConfig().pingCount, target, callback)
            }.then { _, it -> parsePingOutput(it, detectTarget) }
                .catchError(PingErrorReporter(detectTarget))
        }

    // Traceroutes the host and port of the target and parses the hops into a report.
    fun tracerouteDetect(detectTarget: String, maxHops: Int): Task2<Map<String, String>> {
            if (detectTarget.isEmpty()) {
                warning("Game network test target is not set")
                return Promise.Companion.resolved<Map<String, String>>(emptyMap())
            }
            // Unlike ping, traceroute passes the port on, and it is empty when the target has no
            // colon.
            val (targetIp, targetPort) = splitHostPort(detectTarget)
            warning(
                "NetworkDetectService.doTracerouteDetection -> traceroute $targetIp -> port=$targetPort",
            )
            return DetectRunner(targetIp) { target, callback ->
                engine.getCrypto().traceroute(target, targetPort, maxHops, callback)
            }.then { _, it -> buildTracerouteReport(it, detectTarget) }
                .catchError(TracerouteErrorReporter(detectTarget))
        }

    private fun splitHostPort(input: String): Pair<String, String> {
        // Stripping a leading scheme first keeps its colon from being taken as the port separator.
        var clean = if (input.contains("https://")) input.removePrefix("https://") else input
        if (input.contains("http://")) {
            clean = input.removePrefix("http://")
        }
        val tokens = clean.split(":")
        return when (tokens.size) {
            0, 1 -> Pair(clean, "")
            else -> {
                // The last colon-separated token becomes the port and everything before its colon
                // the host: "example.com:8080" gives ("example.com", "8080"), "a:b:c" gives
                // ("a:b", "c"), and input with no colon returns itself with an empty port.
                val suffix = tokens.last()
                Pair(clean.substring(0, clean.length - suffix.length - 1), suffix)
            }
        }
    }

    /**
     * Falls back to a default PingConfig when there are no app settings or they have no tracking
     * config; pingDetect reads pingCount from here on each call.
     */
    fun getNetworkConfig(): PingConfig {
        val settings = SdkSession.INSTANCE.getAppSettings()
        return settings?.trackingConfig ?: PingConfig()
    }

    /**
     * Mutable accumulator filled by one parser call and then flattened by buildPingReport; strings
     * start empty and count at zero.
     */
    class PingStats {
        val rttValues = mutableListOf<Double>()
        var targetIp = ""
        var targetAddress = ""
        var packetLossRate = ""
        var count = 0
        var rttSummary = ""

        /**
         * Integer percentage rounded down: 1 lost of 3 gives "33%"; a count of zero reports "100%"
         * instead of dividing by zero.
         */
        fun computeLossRate(lostCount: Int) {
            packetLossRate = if (count > 0) {
                "${lostCount * 100 / count}%"
            } else {
                "100%"
            }
        }
    }

    private fun buildPingReport(stats: PingStats): Map<String, String> {
        val map = mutableMapOf<String, String>()
        map["network_type"] = SdkSession.INSTANCE.getConfigValues()["network_environment"]
        map["carrier"] = SdkSession.INSTANCE.getConfigValues()["network_operator"]
        map["packet_loss_rate"] = stats.packetLossRate
        map["times"] = stats.count.toString()
        map["target_address"] = stats.targetAddress
        map["target_ip"] = stats.targetIp
        map["diag_type"] = "1"
        map["client_ip"] = SdkSession.INSTANCE.getConfigValues()["client_ip"]

        // With no RTT samples min, max and avg are all "0"; otherwise avg is the Double mean, e.g.
        // 10.0 and 20.0 give "15.0".
        if (stats.rttValues.isNotEmpty()) {
            map["min"] = stats.rttValues.min()?.toString() ?: "0"
            map["max"] = stats.rttValues.max()?.toString() ?: "0"
            map["avg"] = stats.rttValues.average().toString()
        } else {
            map["min"] = "0"
            map["max"] = "0"
            map["avg"] = "0"
        }

        var mdev = "0"
        // mdev is the last slash-separated field of the round-trip summary, e.g.
        // "10.1/15.0/20.2/4.1" gives "4.1".
        if (stats.rttSummary.isNotEmpty()) {
            mdev = stats.rttSummary.split("/").last()
        }
        map["mdev"] = mdev
        return map
    }

    private fun parsePingOutput(lines: List<String>, target: String): Map<String, String> {
        // On JVM the lines are ping text parsed with regexes; on other platforms they are
        // per-probe times followed by the resolved IP.
        return when (DeviceUtils.Platform()) {
            Platform.JVM -> parseJvmPingOutput(lines, target)
            else -> parseNativePingOutput(lines, target)
        }
    }

    private fun parseJvmPingOutput(lines: List<String>, target: String): Map<String, String> {
        val stats = PingStats()
        lines.forEach { line ->
            debug("[parse ping] -> origin -> $line")
            try {
                HeaderLineMatcher(line)?.groupValues?.forEachIndexed { index, s ->
                    when (index) {
                        // Group 2 is the header line's ip group.
                        2 -> stats.targetIp = s
                    }
                }

                ReplyLineMatcher(line)?.groupValues?.forEachIndexed { index, s ->
                    when (index) {
                        // Group 6 is the reply line's rtt value.
                        6 -> stats.rttValues.add(s.toDouble())
                    }
                }

                StatsLineMatcher(line)?.groupValues?.forEachIndexed { index, s ->
                    when (index) {
                        // Group 1 is the transmitted count and group 3 the loss text kept as
                        // printed, e.g. "0%"; computeLossRate is not used on this path.
                        1 -> stats.count = s.toInt()
                        3 -> stats.packetLossRate = s
                    }
                }

                RoundTripLineMatcher(line)?.groupValues?.forEachIndexed { index, s ->
                    println("[parse round_trip] [index-$index] $s ")
                    when (index) {
                        // Group 3 is the whole slash-separated summary, later split for mdev.
                        3 -> stats.rttSummary = s
                    }
                }
            } catch (e: Exception) {
                error("[parse ping error] ${e.message}")
            }
        }
        stats.targetAddress = target
        return buildPingReport(stats)
    }

    private fun parseNativePingOutput(lines: List<String>, target: String): Map<String, String> {
        val stats = PingStats()
        stats.targetAddress = target
        // The last element is the resolved IP; an empty list makes last() throw here.
        stats.targetIp = lines.last()

        // The remaining elements are one RTT string per probe; sorting them as strings does not
        // change the numeric min, max and avg.
        val sorted = lines.dropLast(1).toMutableList()
        sorted.sort()
        stats.count = sorted.size

        var invalidCount = 0
        sorted.forEach { s ->
            debug("[parse ping] $s")
            if (s != "0") {
                stats.rttValues.add(s.toDouble())
            } else {
                invalidCount++
            }
        }

        stats.computeLossRate(invalidCount)
        return buildPingReport(stats)
    }

    private fun buildTracerouteReport(lines: List<String>, target: String): Map<String, String> {
        val map = mutableMapOf<String, String>()
        map["network_type"] = SdkSession.INSTANCE.getConfigValues()["network_environment"]
        map["carrier"] = SdkSession.INSTANCE.getConfigValues()["network_operator"]
        map["target_address"] = target
        // As with native ping, the last element is the target IP and the rest are hops.
        map["target_ip"] = lines.last()
        // diag_type marks traceroute reports as "2", against "1" for ping.
        map["diag_type"] = "2"
        map["client_ip"] = SdkSession.INSTANCE.getConfigValues()["client_ip"]

        val sorted = lines.dropLast(1).toMutableList()
        // Hops are sorted as strings, so one starting "10" precedes one starting "2", then joined
        // with semicolons.
        sorted.sort()
        map["trace_hops"] = sorted.joinToString(";")
        return map
    }
}
