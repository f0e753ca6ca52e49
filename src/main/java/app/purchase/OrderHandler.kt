/*
 * Routes an order by its acknowledged flag. An acknowledged order is verified, and on success its
 * ids are reported and its cached copy is removed. An unacknowledged order is sent to
 * acknowledgement instead.
 */
package app.purchase

import games.damo.albedor.payment.entities.PayOrder

class OrderHandler(private val manager: PurchaseManager) : (PayOrder) -> Unit {
    override fun invoke(order: PayOrder) {
        verifyOrderFor(order)
    }

    private fun verifyOrderFor(order: PayOrder) {
        if (order.channelIsAcknowledged) {
            manager.verifyOrderFor(order)
                .then { _, _ ->
                    manager.reportOrderIdsFor(order)
                    manager.removeCachedOrderFor(order)
                }
        } else {
            manager.acknowledgeOrderFor(order)
        }
    }
}
