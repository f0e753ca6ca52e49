/*
 * Finishes an order once it is paid. The order ids are reported first. Old orders are then handed
 * to the supplied OrderConsumer, and all others get a delivery check. On that second path, once
 * the check ends either way the result is marked purchased. If the manager's finish event equals
 * DeliveryState.PURCHASED, the task is resolved. Otherwise the delivery status loop is started
 * with the same task.
 */
package app.purchase

import app.async.Task2
import games.damo.albedor.payment.entities.DeliveryState
import games.damo.albedor.payment.entities.PayOrder
import games.damo.albedor.payment.entities.PurchaseResult
import games.damo.albedor.payment.entities.PurchaseStatus

class OrderFinalizer(
    private val manager: PurchaseManager,
    private val order: PayOrder,
    private val consumer: OrderConsumer,
    private val task: Task2<PurchaseResult>
) : () -> Unit {

    override fun invoke() {
        finalizeOrder()
    }

    private fun finalizeOrder() {
        manager.reportOrderIdsFor(order)
        if (order.channelIsOldOrder) {
            runConsume()
        } else {
            checkConsumeStatus()
        }
    }

    private fun runConsume() {
        // The consumer resolves the task it was constructed with, so this finalizer's own task is
        // not touched on the old-order path.
        consumer.consumeOrder()
    }

    private fun checkConsumeStatus() {
        manager.checkDeliveryFor(order)
            .whenFinally {
                manager.purchaseResult.status = PurchaseStatus.PURCHASED
                if (manager.finishEvent == DeliveryState.PURCHASED) {
                    manager.logOrderResultFor(
                        order,
                        "The order has been consumed, and all processes have been completed"
                    )
                    task.resolve(manager.purchaseResult)
                } else {
                    manager.checkDeliveryStatusFor(order, task)
                }
            }
    }
}
