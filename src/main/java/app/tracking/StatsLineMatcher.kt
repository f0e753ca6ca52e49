/*
 * Regex matcher for the ping statistics line; group 1 captures transmitted count, group 3 loss
 * text.
 */
package app.tracking

internal object StatsLineMatcher : (String) -> MatchResult? {
    override fun invoke(testString: String): MatchResult? {
        return Regex("(?<count>[0-9]+) packets[a-z\\s]*, (?<rec>[0-9]+) [a-z\\s]*received, (?:\\+[0-9]+ [a-z]+, )*(?<lost>[0-9.%]+) [a-z\\s]*loss").find(
            testString
        )
    }
}
