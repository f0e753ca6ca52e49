/*
 * Resolves an order's price and currency, using the order package's own values when both are
 * non-empty, or else looking them up by amount id in the shop config's package list.
 */
package app.purchase

import games.damo.albedor.payment.entities.PayOrder

internal class PayChannelResolver(private val purchaseManager: PurchaseManager) :
    (PayOrder) -> Pair<String, String> {

    override fun invoke(payOrder: PayOrder): Pair<String, String> {
        if (payOrder.paymentPackage.getPayPrice().isNotEmpty() && payOrder.paymentPackage.getPayCurrency().isNotEmpty()) {
            return Pair(payOrder.paymentPackage.getPayPrice(), payOrder.paymentPackage.getPayCurrency())
        }
        var payPrice = ""
        var payCurrency = ""
        // A null shopConfig or no matching amount id yields two empty strings; with duplicate ids
        // the last match wins.
        purchaseManager.shopConfig?.packageList?.forEach {

            if (payOrder.paymentPackage.getAmountId() == it.getAmountId()) {
                payPrice = it.getPayPrice()
                payCurrency = it.getPayCurrency()
            }
        }
        return Pair(payPrice, payCurrency)
    }
}
