package org.cocos2dx.lua

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import games.damo.albedor.android.activity.AlbeDorPaymentCallActivity
import games.damo.albedor.android.activity.AlbeDorPaymentChannelActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    private fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun <T : Activity> open(cls: Class<T>): T {
        var intent: Intent? = null
        GameHost.await { started()?.also { intent = it }?.component?.className == cls.name }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Lua buys the product; the player picks the channel at [position] of the picker. */
    private fun buy(productId: String, position: Int) {
        DamoSDK.purchase(productId, "0.99")
        open(AlbeDorPaymentCallActivity::class.java)
        val picker = open(AlbeDorPaymentChannelActivity::class.java)
        val list = picker.findViewById<RecyclerView>(R.id.channel_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun storePurchaseEndsUnpaid() {
        GameHost.launch()
        GameHost.player()
        buy("gem_60", 0)
        GameHost.await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("FAILED---PENDING", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun paidStorePurchaseIsVerifiedConsumedAndDelivered() {
        GameHost.launch()
        GameHost.player()
        com.android.billingclient.api.BillingClient.testPurchasesPaid = true
        buy("gem_60", 0)
        GameHost.await(30000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("PURCHASED---SUCCESS", ShadowToast.getTextOfLatestToast())
    }
}
