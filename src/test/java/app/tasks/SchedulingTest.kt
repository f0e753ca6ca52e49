/*
 * Drives TaskScheduler and SerialQueue with jobs whose tasks are unresolved Promises, so each test
 * decides by hand when a task ends. `started` records the order in which jobs were started, and
 * `pending` keeps each job's promise by name. JUnit makes a new instance for each test, so both
 * start empty.
 */
package app.tasks

import app.async.Promise
import app.async.Task2
import org.junit.Assert.assertEquals
import org.junit.Test

class SchedulingTest {
    private val started = mutableListOf<String>()
    private val pending = mutableMapOf<String, Promise<String>>()

    /**
     * Returns a job that logs its name when the scheduler calls it and hands back a new unresolved
     * Promise, stored under that name so the test can resolve it later.
     */
    private fun job(name: String): () -> Task2<String> = {
        started += name
        Promise<String>().also { pending[name] = it }
    }

    @Test
    fun forcedTaskPreemptsTheRunningOneAndQueuedTasksWait() {
        val scheduler = TaskScheduler()
        scheduler.submit(TaskScheduler.Priority.INTERACTION, job("a"))
        scheduler.submit(TaskScheduler.Priority.INTERACTION, job("b"))
        scheduler.submit(TaskScheduler.Priority.FORCED, job("c"))
        // c is FORCED, so it starts while a still runs; b has the same priority as a and waits.
        assertEquals(listOf("a", "c"), started)

        pending.getValue("c").resolve("c")
        // Ending c alone does not start b, because a is still running.
        assertEquals(listOf("a", "c"), started)
        pending.getValue("a").resolve("a")
        assertEquals(listOf("a", "c", "b"), started)
    }

    @Test
    fun strongerTaskOvertakesTheQueueAndResultsReachTheCaller() {
        val scheduler = TaskScheduler()
        scheduler.submit(TaskScheduler.Priority.FORCED, job("a"))
        scheduler.submit(TaskScheduler.Priority.INTERACTION, job("b"))
        val forced = scheduler.submit(TaskScheduler.Priority.FORCED, job("c"))
        pending.getValue("a").resolve("a")
        // When a ends, b and c are both queued; c is FORCED and starts first, although b was
        // submitted earlier.
        assertEquals(listOf("a", "c"), started)

        pending.getValue("c").resolve("done")
        // The value resolved into the job's promise is what the task returned by submit yields.
        assertEquals("done", forced.result)
        assertEquals(listOf("a", "c", "b"), started)
    }

    @Test
    fun thePreemptedTaskEndingFirstLeavesTheForcedOneRunning() {
        val scheduler = TaskScheduler()
        scheduler.submit(TaskScheduler.Priority.INTERACTION, job("a"))
        scheduler.submit(TaskScheduler.Priority.FORCED, job("c"))
        pending.getValue("a").resolve("a")
        scheduler.submit(TaskScheduler.Priority.FORCED, job("d"))
        // d is FORCED like the running c, so it does not preempt c and stays queued, even though a
        // has ended.
        assertEquals(listOf("a", "c"), started)

        pending.getValue("c").resolve("c")
        assertEquals(listOf("a", "c", "d"), started)
    }

    @Test
    fun aTaskThrowingAtItsStartIsRejectedAndTheNextOneRuns() {
        val scheduler = TaskScheduler()
        val broken = scheduler.submit<String>(TaskScheduler.Priority.INTERACTION) { throw IllegalStateException("no start") }
        scheduler.submit(TaskScheduler.Priority.INTERACTION, job("b"))
        // The exception thrown by the job rejects the task that submit returned, and b still
        // starts after it.
        assertEquals("no start", broken.error?.message)
        assertEquals(listOf("b"), started)
    }

    @Test
    fun serialQueueRunsInOrderAndStopsAtTheFirstError() {
        val queue = SerialQueue()
        val ran = mutableListOf<Int>()
        val first = queue.enqueueValue { ran += 1; "one" }
        val second = queue.enqueue<String> { ran += 2; Promise.Companion.rejected(IllegalStateException("two")) }
        val third = queue.enqueueValue { ran += 3; "three" }
        val done = queue.start()

        // The queue stops after the second job rejects. The third job never runs, and its task and
        // the task from start() are both rejected with the same error.
        assertEquals(listOf(1, 2), ran)
        assertEquals("one", first.result)
        assertEquals("two", second.error?.message)
        assertEquals("two", third.error?.message)
        assertEquals(Task2.State.REJECTED, done.state)
    }
}
