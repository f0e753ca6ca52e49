/*
 * Launches the game and waits up to 30 seconds for both diagnostic reports to appear in
 * Game.mdata. It then checks their parameters: type codes 1 and 2, the local target, three probes
 * with no loss, a max not below the min, and exactly one traceroute hop.
 */
package app.tracking

import backend.Game
import backend.str
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.cocos2dx.lua.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The configuration's ping and traceroute targets (this machine) measured and reported to mdata. */
@RunWith(RobolectricTestRunner::class)
class NetworkDiagnosticsTest {
    /**
     * Returns the params of the first mdata entry with that event name, or null while none has
     * arrived; the wait below polls this.
     */
    private fun report(name: String): JsonObject? =
        Game.mdata.firstOrNull { it.str("event") == name }?.get("params")?.jsonObject

    @Test
    fun pingAndTracerouteOfTheConfiguredHostArriveAsEvents() {
        GameHost.launch()
        GameHost.await(30000) { report("network_ping") != null && report("network_traceroute") != null }

        val ping = report("network_ping")!!
        println("network_ping $ping")
        assertEquals(listOf("1", "127.0.0.1", "3", "0%"), listOf("diag_type", "target_ip", "times", "packet_loss_rate").map { ping.str(it) })
        assertTrue(ping.str("max").toDouble() >= ping.str("min").toDouble())
        val trace = report("network_traceroute")!!
        println("network_traceroute $trace")
        assertEquals(listOf("2", "127.0.0.1"), listOf("diag_type", "target_ip").map { trace.str(it) })
        // One hop to this machine, as "ttl,hostname(ip),latency".
        assertTrue(trace.str("trace_hops"), Regex("1,[^;]*\\(127\\.0\\.0\\.1\\),[0-9.]+").matches(trace.str("trace_hops")))
    }
}
