/*
 * Callback that, when invoked, rejects any promise with a fixed "No Real Name Authentication"
 * error.
 */
package app.purchase

import app.async.Promise
import games.damo.albedor.payment.entities.PurchaseResult

internal class RealNameRejectHandler(private val promise: Promise<*>) : () -> Unit {

    override fun invoke() {
        rejectRealName()
    }

    private fun rejectRealName() {
        promise.reject(Throwable("No Real Name Authentication"))
    }
}
