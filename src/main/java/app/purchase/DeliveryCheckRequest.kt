/*
 * Records that the order's delivery check step is done, then raises an error notice for the order
 * through the manager and waits on it. If the notice completes, the manager's attempt count drops
 * by two and the delivery status check restarts with the same callback. If it fails, the refusal
 * is logged and the callback is resolved with the manager's current purchase result.
 */
package app.purchase

import app.async.Task2
import games.damo.albedor.payment.entities.PayOrder
import games.damo.albedor.payment.entities.PurchaseResult
import games.damo.albedor.payment.entities.PurchaseStep
import app.payment.error.MessageException

class DeliveryCheckRequest(
    private val manager: PurchaseManager,
    private val order: PayOrder,
    private val callback: Task2<PurchaseResult>
) : () -> Unit {
    override fun invoke() {
        requestDeliveryStatus()
    }

    private fun requestDeliveryStatus() {
        manager.recordOrderEvent(PurchaseStep.CHECK_DELIVERY_STATUS_DONE, order)
        manager.notifyErrorFor(MessageException(), order)
            .then { _, _ ->
                manager.attemptCount -= 2
                manager.checkDeliveryStatusFor(order, callback)
            }
            .catchError { _, _ ->
                manager.logOrderResultFor(order, "Player refuses to verify the order again")
                callback.resolve(manager.purchaseResult)
            }
    }
}
