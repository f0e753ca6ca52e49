/*
 * Buys with the first channel and checks that the picker lists the store and web channels in that
 * order, and that an unpaid store purchase ends with the pending failure toast.
 */
package org.cocos2dx.lua

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StorePurchaseTest {
    @Test
    fun storePurchaseEndsUnpaid() {
        GameHost.launch()
        GameHost.player()
        assertEquals(listOf("Google Play", "Web payment"), PaymentSteps.buy("gem_60", 0))
        GameHost.await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("FAILED---PENDING", ShadowToast.getTextOfLatestToast())
    }
}
