/*
 * Picks a billing implementation for a store: listed stores map to a class name that is created
 * reflectively and cast to AbstractBilling, and any other store gets a WebPaymentBilling directly.
 */
package app.pay.billing

import app.dialog.ReflectionHelper
import games.damo.albedor.payment.entities.Store

class BillingFactory(private var channelType: Store) {
    // 按渠道类型反射创建对应的支付实现，其余渠道使用 WebPaymentBilling
    fun createBilling(): AbstractBilling {
        val className: String = when (channelType) {
            Store.GOOGLE -> "games.damo.gamekit.support.GoogleBilling"
            Store.QOOAPP -> "games.damo.albedor.support.QooappBilling"
            Store.ONESTORE -> "games.damo.albedor.support.OneStoreBilling"
            Store.HUAWEI -> "games.damo.albedor.support.HuaWeiBilling"
            Store.SAMSUNG -> "games.damo.albedor.support.SamsungBilling"
            else -> {
                return WebPaymentBilling()
            }
        }
        // The cast throws ClassCastException if the created object is not an AbstractBilling.
        return ReflectionHelper.createInstance(className) as AbstractBilling
    }
}
