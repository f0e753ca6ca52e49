/*
 * Settles an order whose verification did not succeed, choosing a path by the order's old-order
 * flag. An old order is saved as failed verification. The purchase result then takes the manager's
 * extra parameter as its order id and a cancelled status, and the callback is resolved. Any other
 * order goes through the manager's error notice. Completion restarts status verification with the
 * same callback. Failure saves the order as failed verification, logs it and resolves the callback
 * with the purchase result left as it was.
 */
package app.purchase

import app.async.Task2
import games.damo.albedor.payment.entities.PayOrder
import games.damo.albedor.payment.entities.PurchaseResult
import games.damo.albedor.payment.entities.PurchaseStatus
import games.damo.albedor.payment.entities.RecoveryAction
import app.payment.error.PlainException

class OldOrderVerifier(
    private val manager: PurchaseManager,
    private val order: PayOrder,
    private val callback: Task2<PurchaseResult>
) : () -> Unit {
    override fun invoke() {
        verifyOldOrder()
    }

    fun verifyOldOrder() {
        if (order.channelIsOldOrder) {
            manager.saveOrderStatusFor(RecoveryAction.VERIFY_FAILED, order)
            manager.purchaseResult.orderId = manager.extraParam
            manager.purchaseResult.setOrderIdNoop("")
            val purchaseResult = manager.purchaseResult
            purchaseResult.status = PurchaseStatus.CANCELLED
            callback.resolve(purchaseResult)
            manager.logOrderResultFor(order, "Old order verify failed")
        } else {
            manager.notifyErrorFor(PlainException(), order)
                .then { _, _ ->
                    manager.verifyOrderStatus(order, callback)
                }
                .catchError { _, _ ->
                    manager.saveOrderStatusFor(RecoveryAction.VERIFY_FAILED, order)
                    manager.logOrderResultFor(order, "Order verify failed, and Player doesn't want to try")
                    callback.resolve(manager.purchaseResult)
                }
        }
    }
}
