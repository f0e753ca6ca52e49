/*
 * Regex matcher for a ping reply line; group 6 is the optional round-trip time, empty when absent.
 */
package app.tracking

internal object ReplyLineMatcher : (String) -> MatchResult? {
    override fun invoke(testString: String): MatchResult? {
        return Regex("(?:\\[(?<ts>[0-9.]+)] )?(?<size>[0-9]+) bytes from (.*?): icmp_seq=(?<seq>[0-9]+) ttl=(?<ttl>[0-9.]+)(?: time=(?<rtt>[0-9.]+) (?<rttmetric>\\w+))?").find(
            testString
        )
    }
}
