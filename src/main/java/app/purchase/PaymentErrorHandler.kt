/*
 * Error callback for a Unit task that logs the throwable's message, or an empty string when it has
 * none, and then rejects the purchase promise with that same throwable.
 */
package app.purchase

import app.async.Promise
import app.async.Task2
import games.damo.albedor.logging.LogKt.error
import games.damo.albedor.payment.entities.PurchaseResult

/**
 * 错误
 */
internal class PaymentErrorHandler(private val promise: Promise<PurchaseResult>) :
    (Task2<Unit>, Throwable) -> Unit {

    override fun invoke(task: Task2<Unit>, throwable: Throwable) {
        logAndFail(task, throwable)
    }

    fun logAndFail(task: Task2<Unit>, throwable: Throwable) {
        error(throwable.message ?: "")
        promise.reject(throwable)
    }
}
