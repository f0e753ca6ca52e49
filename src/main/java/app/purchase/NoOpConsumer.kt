package app.purchase

import app.async.TaskScope
import j.a.e0.f_2

/**
 * Ignores both arguments, so any element passed in has no effect.
 */
object NoOpConsumer : (TaskScope, f_2) -> Unit {
    override fun invoke(scope: TaskScope, element: f_2) {
    }
}
