package app.async

/** A periodic scheduler: schedule repeats a task, resume restarts the schedule. */
interface Scheduler {
    fun schedule(task: () -> Unit)

    fun resume()
}
