/*
 * Acknowledges an order through the manager only when its channel type is not the iOS store; iOS
 * orders pass through with no call.
 */
package app.purchase

import games.damo.albedor.payment.entities.PayOrder
import games.damo.albedor.payment.entities.Store

class NonIosOrderHandler(private val manager: PurchaseManager) : (PayOrder) -> Unit {
    override fun invoke(order: PayOrder) {
        acknowledgeNonIosOrderFor(order)
    }

    private fun acknowledgeNonIosOrderFor(order: PayOrder) {
        if (order.channelType != Store.IOS) {
            manager.acknowledgeOrderFor(order)
        }
    }
}
