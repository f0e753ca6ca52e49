/*
 * Error callback that resubmits an order's JSON, ignoring the task and error it receives; success
 * removes the order's cached copy and failure caches the order.
 */
package app.purchase

import app.async.Task2
import games.damo.albedor.payment.entities.PayOrder

internal class RetryPaymentFlow(
    private val purchaseManager: PurchaseManager,
    private val order: PayOrder
) : (Task2<Unit>, Throwable) -> Unit {

    override fun invoke(task: Task2<Unit>, error: Throwable) {
        runRetryFlow(task, error)
    }

    fun runRetryFlow(task: Task2<Unit>, error: Throwable) {
        purchaseManager.submitOrderJson(order)
            .then { _, _ -> purchaseManager.removeCachedOrderFor(order) }
            .catchError { _, _ -> purchaseManager.cacheOrderFor(order) }
    }
}
