/*
 * Queries an order's delivery status and acts on each answer, looping through the manager until a
 * final status arrives. Every answer is first reported to the manager as a delivery verification.
 * A pending status waits the manager's retry timeout and starts another check. A failed or
 * successful status records the finished check step, writes the outcome into the purchase result,
 * resolves the callback and logs the result. A failed query is reported as a failed verification
 * and then retried after the same wait. So the callback is resolved only once a final status comes
 * back.
 */
package app.purchase

import app.async.Task2
import games.damo.albedor.logging.LogKt.debug
import games.damo.albedor.logging.LogKt.error
import games.damo.albedor.payment.entities.PayOrder
import games.damo.albedor.payment.entities.PurchaseResult
import games.damo.albedor.payment.entities.PurchaseStep
import games.damo.albedor.payment.entities.SendResult
import app.util.DeviceUtils

class DeliveryStatusCheck(
    private val manager: PurchaseManager,
    private val order: PayOrder,
    private val callback: Task2<PurchaseResult>
) : () -> Unit {
    override fun invoke() {
        checkStatus()
    }

    private fun checkStatus() {
        manager.queryOrderStatusFor(order)
            .then { _, deliveryState ->
                debug("[Purchase:doCheckDeliveryStatus] order id=${deliveryState.orderId} status=${deliveryState.deliveryStatus}")
                manager.reportDeliveryVerifyFor(
                    deliveryState,
                    deliveryState.deliveryStatus.name,
                    ""
                )
                when (deliveryState.deliveryStatus) {
                    SendResult.PENDING -> {
                        DeviceUtils.sleep(manager.retryTimeout)
                        // The next round is started with the returned delivery state, not with the
                        // order this object was built with.
                        manager.checkDeliveryStatusFor(deliveryState, callback)
                    }
                    SendResult.FAILED -> {
                        error("[Purchase:doCheckDeliveryStatus] getOrderDeliveryStatus failed:${deliveryState.message}")
                        manager.recordOrderEvent(
                            PurchaseStep.CHECK_DELIVERY_STATUS_DONE,
                            deliveryState
                        )
                        val purchaseResult = manager.purchaseResult
                        purchaseResult.sendResult = SendResult.FAILED
                        callback.resolve(purchaseResult)
                        manager.logOrderResultFor(deliveryState, "The order was not successfully delivered")
                    }
                    SendResult.SUCCESS -> {
                        manager.recordOrderEvent(
                            PurchaseStep.CHECK_DELIVERY_STATUS_DONE,
                            deliveryState
                        )
                        val purchaseResult = manager.purchaseResult
                        purchaseResult.sendResult = SendResult.SUCCESS
                        callback.resolve(purchaseResult)
                        manager.logOrderResultFor(deliveryState, "The order was successfully delivered")
                    }
                }
            }
            .catchError { _, exception ->
                manager.reportDeliveryVerifyFor(
                    order,
                    SendResult.FAILED.name,
                    exception.message ?: "Check delivery status failed"
                )
                error("[Purchase:doCheckDeliveryStatus] getOrderDeliveryStatus exception:${exception.message}")

                DeviceUtils.sleep(manager.retryTimeout)
                // No state came back from the failed query, so the retry uses the constructor's
                // order and callback.
                manager.checkDeliveryStatusFor(order, callback)
            }
    }
}
