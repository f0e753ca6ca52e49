package org.cocos2dx.lua

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import games.damo.albedor.android.activity.AlbeDorPaymentCallActivity
import games.damo.albedor.android.activity.AlbeDorPaymentChannelActivity
import games.damo.albedor.android.activity.AlbeDorWebActivity
import android.webkit.WebView
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import android.view.View
import android.content.ClipboardManager
import games.damo.albedor.android.activity.AlbeDorPersonalCenterActivity
import games.damo.gamekit.android.activity.AlbeDorPayHistoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import backend.str
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    private fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun <T : Activity> open(cls: Class<T>): ActivityController<T> {
        var intent: Intent? = null
        GameHost.await { started()?.also { intent = it }?.component?.className == cls.name }
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Lua buys the product; the player picks the channel at [position] of the picker. */
    private fun buy(productId: String, position: Int) {
        DamoSDK.purchase(productId, "0.99")
        open(AlbeDorPaymentCallActivity::class.java)
        val picker = open(AlbeDorPaymentChannelActivity::class.java).get()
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

    @Test
    fun webChannelOpensTheOrderPageAndEndsAsWebhook() {
        GameHost.launch()
        GameHost.player()
        buy("gem_60", 1)
        val page = open(AlbeDorWebActivity::class.java)
        val order = backend.Payments.orders.values.last()
        assertEquals("web", order.offer.str("channel_code"))
        val url = shadowOf(page.get().findViewById<WebView>(R.id.albedor_web_view)).lastLoadedUrl
        assertTrue(url, url.endsWith("/page/redirect/index?oid=" + order.id))
        page.pause().stop().destroy()
        GameHost.await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("WEBHOOK---PENDING", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun orderLeftUnfinishedIsReportedAtTheNextLogin() {
        GameHost.launch()
        GameHost.player()
        buy("gem_60", 1)
        open(AlbeDorWebActivity::class.java) // the game stops here, with the order page open
        val order = backend.Payments.orders.values.last()
        val cached = app.dialog.AlbeDorBridge.instance.baseAlbeDor.getEngineInstance().persistentStore
        assertTrue(cached.keys().contains("pay_order_" + order.id))
        GameHost.player()
        GameHost.await { backend.Payments.logs[order.id] != null && cached.keys().isEmpty() }
    }

    @Test
    fun historyFromThePlayerCentreListsTheOrderAndCopiesItsId() {
        GameHost.launch()
        GameHost.player()
        buy("gem_60", 0)
        GameHost.await { ShadowToast.getTextOfLatestToast() != null }
        val order = backend.Payments.orders.values.last()
        DamoSDK.showPlayerCenter()
        open(AlbeDorPersonalCenterActivity::class.java).get().findViewById<View>(R.id.charge_history_item).performClick()
        val list = open(AlbeDorPayHistoryActivity::class.java).get().findViewById<RecyclerView>(R.id.albedor_pay_history_list)
        GameHost.await { list.adapter!!.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.albedor_pay_copy).performClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
        assertEquals(order.id, clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun luaGetsTheStorePricesOfProducts() {
        GameHost.launch()
        val lua = ByteArrayOutputStream()
        val out = System.out
        System.setOut(PrintStream(lua, true))
        try {
            DamoSDK::class.java.getDeclaredMethod("getProductInfo", String::class.java, Int::class.java)
                .apply { isAccessible = true }.invoke(null, "gem_60;gem_300", 7)
            GameHost.await { lua.toString().contains("[Lua] call function 7") }
        } finally {
            System.setOut(out)
        }
        assertTrue(lua.toString(), lua.toString().contains("""[Lua] call function 7 with {"result":"ok","localChargeList":"gem_60,$0.99;gem_300,$4.99;"}"""))
    }
}
