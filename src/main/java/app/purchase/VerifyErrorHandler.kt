/*
 * Verification error callback that logs a failed order result with no order and the error's
 * message, then rejects the purchase promise with that error; handleVerifyError returns whatever
 * reject returns.
 */
package app.purchase

import app.async.Promise
import app.async.Task2
import games.damo.albedor.payment.entities.PurchaseResult

internal class VerifyErrorHandler(
    private val purchaseManager: PurchaseManager,
    private val promise: Promise<PurchaseResult>
) : (Task2<Task2<*>>, Throwable) -> Unit {

    override fun invoke(task: Task2<Task2<*>>, verifyErr: Throwable) {
        handleVerifyError(task, verifyErr)
    }

    fun handleVerifyError(task: Task2<Task2<*>>, verifyErr: Throwable) =
        purchaseManager.logOrderResultFor(null, verifyErr.message).run {
            promise.reject(verifyErr)
        }
}
