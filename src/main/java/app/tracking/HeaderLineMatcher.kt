/*
 * Regex matcher for a ping header line, capturing the target domain and IP.
 */
package app.tracking

internal object HeaderLineMatcher : (String) -> MatchResult? {
    override fun invoke(testString: String): MatchResult? {
        return Regex("PING (?<domain>[0-9a-zA-Z.-]+) \\((?<ip>[0-9.]+)\\)(.*?)").find(
            testString
        )
    }
}
