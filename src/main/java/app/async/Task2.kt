package app.async

/**
 * A task that settles once, with a result or an error. Promise is the implementation; callbacks
 * get the child task as their first argument, so they may settle it themselves.
 */
abstract class Task2<T>(parent: Cancellable?) : Cancellable(parent), TaskScope {
    enum class State { PENDING, FULFILLED, REJECTED }

    var state: State = State.PENDING
    var result: T? = null
    var error: Throwable? = null

    abstract fun <R> then(run: (TaskScope, T) -> R): Task2<R>

    abstract fun catchError(run: (Task2<T>, Throwable) -> Unit): Task2<T>

    abstract fun whenFinally(run: () -> Unit): Task2<T>

    abstract fun resolve(value: T)

    abstract fun reject(reason: Throwable)

    /** Settles target with this task's outcome. */
    fun forwardTo(target: Task2<T>) {
        then { _, value -> target.resolve(value) }
        catchError { _, reason -> target.reject(reason) }
    }
}
