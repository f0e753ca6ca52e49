/*
 * Runs two captured ping outputs through the four line matchers and checks which capture groups
 * each one yields. One output has a lost probe and the other has every probe failing. groups()
 * applies a matcher to each line, drops the lines it does not match, and collects the requested
 * groups in line order.
 */
package app.tracking

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The line matchers the Android ping report is read with (NetworkDetectService.parseJvmPingOutput
 * takes the groups asserted here), on the output of the machine's ping: with losses, and failing.
 */
class PingOutputTest {
    private val lossy = """
        PING game.example (192.0.2.10) 56(84) bytes of data.
        64 bytes from 192.0.2.10: icmp_seq=1 ttl=52 time=31.4 ms
        64 bytes from 192.0.2.10: icmp_seq=3 ttl=52 time=29.8 ms
        64 bytes from 192.0.2.10: icmp_seq=4 ttl=52 time=35.1 ms

        --- game.example ping statistics ---
        4 packets transmitted, 3 received, 25% packet loss, time 3005ms
        rtt min/avg/max/mdev = 29.812/32.103/35.117/2.219 ms
        """.trimIndent().lines()

    private val failed = """
        PING 192.0.2.77 (192.0.2.77) 56(84) bytes of data.
        From 192.0.2.1 icmp_seq=1 Destination Host Unreachable
        From 192.0.2.1 icmp_seq=2 Destination Host Unreachable
        From 192.0.2.1 icmp_seq=3 Destination Host Unreachable

        --- 192.0.2.77 ping statistics ---
        3 packets transmitted, 0 received, +3 errors, 100% packet loss, time 2041ms
        """.trimIndent().lines()

    /**
     * For example, with ReplyLineMatcher and group 6 on the lossy output, the header, blank and
     * statistics lines give null and drop out, and the three reply lines give 31.4, 29.8 and 35.1.
     */
    private fun groups(lines: List<String>, matcher: (String) -> MatchResult?, vararg index: Int) =
        lines.mapNotNull(matcher).flatMap { match -> index.map { match.groupValues[it] } }

    @Test
    fun aPingWithLossesGivesItsCountsLossAndTimes() {
        assertEquals(listOf("192.0.2.10"), groups(lossy, HeaderLineMatcher, 2))
        assertEquals(listOf("31.4", "29.8", "35.1"), groups(lossy, ReplyLineMatcher, 6))
        // Groups 1 and 3 give the transmitted count and the loss, with its percent sign.
        assertEquals(listOf("4", "25%"), groups(lossy, StatsLineMatcher, 1, 3))
        assertEquals(listOf("29.812/32.103/35.117/2.219"), groups(lossy, RoundTripLineMatcher, 3))
    }

    @Test
    fun aPingThatFailsGivesAllItsProbesLostAndNoTimes() {
        assertEquals(listOf("192.0.2.77"), groups(failed, HeaderLineMatcher, 2))
        assertEquals(listOf("3", "100%"), groups(failed, StatsLineMatcher, 1, 3))
        // No reply or round-trip line matches the failed output, so the concatenated list is
        // empty.
        assertEquals(emptyList<String>(), groups(failed, ReplyLineMatcher, 6) + groups(failed, RoundTripLineMatcher, 3))
    }
}
