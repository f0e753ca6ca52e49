package app.async

/** The receiver of a task's success callback: the child task that the callback may settle. */
interface TaskScope
