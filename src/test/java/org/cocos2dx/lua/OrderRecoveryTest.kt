/*
 * Checks that a purchase left with its web order page open keeps the order id in the engine's
 * persistent store, and that the next player sign-in reports that order to the backend and empties
 * the store.
 */
package org.cocos2dx.lua

import app.dialog.AlbeDorBridge
import games.damo.albedor.android.activity.AlbeDorWebActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderRecoveryTest {
    @Test
    fun orderLeftUnfinishedIsReportedAtTheNextLogin() {
        GameHost.launch()
        GameHost.player()
        // Position 1 of the channel picker is the web channel, which opens the order page in the
        // web activity.
        PaymentSteps.buy("gem_60", 1)
        PaymentSteps.open(AlbeDorWebActivity::class.java) // the game stops here, with the order page open
        val order = backend.Payments.orders.values.last()
        val cached = AlbeDorBridge.instance.baseAlbeDor.getEngineInstance().persistentStore
        assertTrue(cached.keys().contains("pay_order_" + order.id))
        GameHost.player()
        GameHost.await { backend.Payments.logs[order.id] != null && cached.keys().isEmpty() }
    }
}
