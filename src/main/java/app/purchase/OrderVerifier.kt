/*
 * Confirms an order through the engine's remote config and settles the given promise with the
 * outcome.
 */
package app.purchase

import app.async.Promise
import games.damo.albedor.payment.entities.PayOrder

class OrderVerifier(
    private val manager: PurchaseManager,
    private val order: PayOrder,
    private val callback: Promise<Unit>,
    private var attempts: Int
) : () -> Unit {

    override fun invoke() {
        verifyOrder()
    }

    // A failed submission is retried once before the error is passed on.
    private fun verifyOrder() {
        manager.engine.remoteConfig.confirmOrder(order).then { _, _ ->
            callback.resolve(Unit)
        }.catchError { _, exception ->
            if (attempts >= 1) {
                callback.reject(exception)
            } else {
                attempts++
                verifyOrder()
            }
        }
    }
}
