package app.async

/** A periodic scheduler: schedule repeats a task, resume restarts the schedule. */
interface EventHub {
    fun schedule(task: () -> Unit)

    fun resume()
}
