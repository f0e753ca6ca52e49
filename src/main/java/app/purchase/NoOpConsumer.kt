/*
 * Accepts a task scope and a JSON element and ignores both.
 */
package app.purchase

import app.async.TaskScope
import kotlinx.serialization.json.JsonElement

object NoOpConsumer : (TaskScope, JsonElement) -> Unit {
    override fun invoke(scope: TaskScope, element: JsonElement) {
    }
}
