/*
 * Starts a purchase for one payment package and settles the caller's promise. A package that
 * already has an amount id goes straight to order creation. Otherwise the product's channels are
 * queried: one channel is used directly, several are offered through remoteConfig.verifyPurchases,
 * and none rejects the promise. Once a channel is set, the full package is fetched before the
 * order is created, any rejection of the promise clears the remote config cache, and lookup
 * failures are logged and passed to the promise.
 */
package app.purchase

import app.async.Promise
import app.async.Task2
import app.async.TaskScope
import games.damo.albedor.payment.entities.PaymentPackage
import games.damo.albedor.payment.entities.PurchaseResult

internal class PayStartHandler(
    private val purchaseManager: PurchaseManager,
    private val paymentPackage: PaymentPackage,
    private val promise: Promise<PurchaseResult>
) : (TaskScope, Unit) -> Task2<*> {

    override fun invoke(scope: TaskScope, result: Unit): Task2<*> {

        // An empty amount id marks an incomplete package, which has to be filled in through a
        // channel lookup before an order can be placed.
        if (paymentPackage.getAmountId().isEmpty()) {
            //补充完整数据
            return purchaseManager.queryProductsFor(paymentPackage).then { _, payChannelList ->

                if (payChannelList.size == 1) {
                    // The channel is set on the shared paymentPackage before that package is
                    // passed to queryPaymentPackageFor.
                    paymentPackage.channel = payChannelList.single()
                    purchaseManager.queryPaymentPackageFor(paymentPackage).then { _, productPackage ->
                        purchaseManager.createOrderFor(productPackage, promise)
                        // This is registered after createOrderFor, so a later rejection of the
                        // order clears the remote config cache, and the promise itself is returned
                        // as the continuation.
                        promise.catchError { _, _ ->
                            purchaseManager.engine.remoteConfig.clearCache()
                        }
                        promise
                    }.catchError { _, packageErr ->
                        purchaseManager.logOrderResultFor(
                            null,
                            "No payment channels available：${paymentPackage.productId}"
                        )
                        promise.reject(packageErr)
                    }
                } else if (payChannelList.size > 1) {
                    // This is logged with the current transaction id before the channel choice is
                    // offered, so it is recorded even if no channel is chosen.
                    purchaseManager.logEvent(
                        "pay_choose_channel",
                        mapOf("transaction_id" to purchaseManager.transactionId)
                    )
                    // A failed or cancelled selection is handled by the catchError below and
                    // rejects the promise.
                    purchaseManager.engine.remoteConfig.verifyPurchases(payChannelList)
                        .then { _, payChannel ->
                            purchaseManager.logEvent(
                                "pay_choose_channel_click",
                                mapOf(
                                    "channel" to payChannel.code,
                                    "product_id" to paymentPackage.productId,
                                    "transaction_id" to purchaseManager.transactionId
                                )
                            )
                            paymentPackage.channel = payChannel
                            purchaseManager.queryPaymentPackageFor(paymentPackage)
                                .then { _, productPackage ->
                                    purchaseManager.createOrderFor(productPackage, promise)
                                    promise.catchError { _, _ ->
                                        purchaseManager.engine.remoteConfig.clearCache()
                                    }
                                    promise
                                }.catchError { _, err ->
                                    purchaseManager.logOrderResultFor(
                                        null,
                                        "No payment channels available：${paymentPackage.productId}"
                                    )
                                    promise.reject(err)
                                }
                        }.catchError { _, err ->
                            purchaseManager.logOrderResultFor(
                                null,
                                "No payment channels available：${paymentPackage.productId}"
                            )
                            promise.reject(err)
                        }
                } else {
                    purchaseManager.logOrderResultFor(
                        null,
                        "No payment channels available：${paymentPackage.productId}"
                    )
                    // An empty channel list gets its own error because there is no lookup failure
                    // to forward.
                    promise.reject(Throwable("ChannelList is Empty"))
                }
            }.catchError { _, err ->
                purchaseManager.logOrderResultFor(null, "Not found ${paymentPackage.productId}")
                // This is reached when the product query itself fails; the product id is logged
                // before the promise is rejected.
                promise.reject(err)
            }

        } else {
            // Complete packages skip the channel lookup and go straight to order creation, with
            // the same cache clearing on rejection.
            purchaseManager.createOrderFor(paymentPackage, promise)
            promise.catchError { _, _ ->
                purchaseManager.engine.remoteConfig.clearCache()
            }
            return promise
        }
    }
}
