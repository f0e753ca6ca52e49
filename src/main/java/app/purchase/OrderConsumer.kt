/*
 * Runs a delivery check on an old order and always finishes the purchase as cancelled. After the
 * check, the purchase result takes the manager's extra parameter as its order id and is marked
 * cancelled. The task is then resolved and the completion is logged. OrderFinalizer calls
 * consumeOrder directly instead of invoking this object, so both entry points follow the same
 * path.
 */
package app.purchase

import app.async.Task2
import games.damo.albedor.payment.entities.PayOrder
import games.damo.albedor.payment.entities.PurchaseResult
import games.damo.albedor.payment.entities.PurchaseStatus
import games.damo.albedor.payment.entities.RecoveryAction

class OrderConsumer(
    private val manager: PurchaseManager,
    private val order: PayOrder,
    private val task: Task2<PurchaseResult>
) : () -> Unit {
    override fun invoke() {
        consumeOrder()
    }

    fun consumeOrder() {
        // The outcome only chooses which recovery action is saved. Either way the task is resolved
        // in whenFinally.
        manager.checkDeliveryFor(order)
            .then { _, _ ->
                manager.saveOrderStatusFor(RecoveryAction.CONSUME_SUCCESS_CONTINUE, order)
            }
            .catchError { _, _ ->
                manager.saveOrderStatusFor(RecoveryAction.CONSUME_FAILED_CONNECT_CUSTOMER, order)
            }
            .whenFinally {
                // The order id written here comes from manager.extraParam, not from the order
                // being consumed.
                manager.purchaseResult.orderId = manager.extraParam
                manager.purchaseResult.setOrderIdNoop("")
                val purchaseResult = manager.purchaseResult
                purchaseResult.status = PurchaseStatus.CANCELLED
                task.resolve(purchaseResult)
                manager.logOrderResultFor(order, "The old order has been consumed, and all processes have been completed")
            }
    }
}
