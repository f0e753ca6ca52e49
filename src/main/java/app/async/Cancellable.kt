package app.async

/** Work that belongs to a parent, such as a request or the task that started it. */
open class Cancellable(val parent: Cancellable? = null)
