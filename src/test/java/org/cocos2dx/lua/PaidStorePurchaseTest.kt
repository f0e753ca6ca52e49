/*
 * Makes a store purchase with the billing client's test switch set to paid, then checks the toast
 * the game shows and that the backend's last order ends as settled.
 */
package org.cocos2dx.lua

import com.android.billingclient.api.BillingClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaidStorePurchaseTest {
    @Test
    fun paidStorePurchaseIsVerifiedConsumedAndDelivered() {
        GameHost.launch()
        GameHost.player()
        BillingClient.testPurchasesPaid = true
        try {
            PaymentSteps.buy("gem_60", 0)
            GameHost.await(30000) { ShadowToast.getTextOfLatestToast() != null }
        } finally {
            // The switch is shared static state, so finally resets it even when the wait times
            // out; otherwise later purchases would also come back paid.
            BillingClient.testPurchasesPaid = false
        }
        assertEquals("PURCHASED---SUCCESS", ShadowToast.getTextOfLatestToast())
        assertEquals("settled", backend.Payments.orders.values.last().status)
    }
}
