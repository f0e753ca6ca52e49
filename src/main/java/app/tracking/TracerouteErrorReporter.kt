/*
 * Logs a failed traceroute with its target and error message, implementing the two-argument error
 * callback type so an instance can be passed straight to catchError; the task argument is ignored.
 */
package app.tracking

import app.async.Task2
import games.damo.albedor.logging.LogKt.error

internal class TracerouteErrorReporter(private val target: String) : (Task2<Map<String, String>>, Throwable) -> Unit {
    override fun invoke(receiver: Task2<Map<String, String>>, throwable: Throwable) =
        reportError(receiver, throwable)

    fun reportError(receiver: Task2<Map<String, String>>, throwable: Throwable) {
        error("NetworkDetectService.doTracerouteDetection -> traceroute " + target + " error = " + throwable.message)
    }
}
