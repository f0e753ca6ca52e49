/*
 * Checks how Promise settles, chains and handles late subscribers. Handlers run before the
 * settling call returns, so each assertion can follow that call directly.
 */
package app.async

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class PromiseTest {
    @Test
    fun settlesOnceAndChainsThroughThenCatchErrorAndWhenFinally() {
        val source = Promise<Int>()
        val seen = mutableListOf<String>()
        // 21 becomes 42, and the next handler throws on it. catchError receives that exception
        // with the message "at 42", and whenFinally runs after it.
        source.then { _, value -> value * 2 }
            .then<Int> { _, value -> throw IllegalStateException("at $value") }
            .catchError { _, error -> seen += "caught ${error.message}" }
            .whenFinally { seen += "finally" }
        source.resolve(21)

        assertEquals(listOf("caught at 42", "finally"), seen)
        // A settled promise refuses a second settle by throwing, and its result stays 21.
        assertTrue(runCatching { source.resolve(1) }.isFailure)
        assertTrue(runCatching { source.reject(RuntimeException()) }.isFailure)
        assertEquals(21, source.result)
    }

    @Test
    fun lateHandlersRunAtOnceAndRejectionsPassThroughThen() {
        val failure = RuntimeException("down")
        val failed = Promise.Companion.rejected<String>(failure)
        var reason: Throwable? = null
        // then skips its handler on a rejected promise and passes the same Throwable on to
        // catchError.
        failed.then { _, _ -> "never" }.catchError { _, error -> reason = error }
        assertSame(failure, reason)

        val target = Promise<String>()
        Promise.Companion.resolved("value").forwardTo(target)
        assertEquals(Task2.State.FULFILLED, target.state)
        assertEquals("value", target.result)
    }

    @Test
    fun recoveringCatchErrorSettlesItsChild() {
        val source = Promise<String>()
        var value: String? = null
        source.catchError { child, _ -> child.resolve("recovered") }.then { _, result -> value = result }
        source.reject(RuntimeException("lost"))
        assertEquals("recovered", value)
    }

    @Test
    fun aHandlerSubscribingAgainToItsSettledPromiseRunsOnce() {
        val source = Promise.Companion.resolved("value")
        val seen = mutableListOf<String>()
        // The inner then is added while the outer handler runs, and it fires at once. The outer
        // handler must not fire again, so the list holds exactly two entries.
        source.then { _, first -> seen += first; source.then { _, second -> seen += "again $second" } }
        assertEquals(listOf("value", "again value"), seen)
    }
}
