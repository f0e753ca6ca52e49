package app.tracking

import app.async.Task2
import games.damo.albedor.logging.LogKt.error

/**
 * Implements the error-callback function type so it can be passed straight to catchError. It only
 * logs.
 */
internal class PingErrorReporter(private val target: String) : (Task2<Map<String, String>>, Throwable) -> Unit {
    override fun invoke(receiver: Task2<Map<String, String>>, throwable: Throwable) =
        reportError(receiver, throwable)

    fun reportError(receiver: Task2<Map<String, String>>, throwable: Throwable) {
        error("[PingDetection] target = $target error = ${throwable.message}")
    }
}
