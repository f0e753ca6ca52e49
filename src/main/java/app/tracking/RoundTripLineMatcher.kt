/*
 * Regex matcher for the ping summary line; group 3 captures the slash-separated round-trip
 * figures.
 */
package app.tracking

internal object RoundTripLineMatcher : (String) -> MatchResult? {
    override fun invoke(testString: String): MatchResult? {
        return Regex("(?<type>.*?) min/avg/max/(?<name>.*?) = (?<roundTrip>[0-9./]+) ms").find(
            testString
        )
    }
}
