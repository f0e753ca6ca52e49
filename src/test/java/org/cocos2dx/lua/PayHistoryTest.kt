/*
 * After one store purchase, opens the player centre from Lua and taps its charge history row. It
 * then checks that the history list holds exactly one entry and that the entry's copy button puts
 * the order id on the clipboard. The order is read as the backend's last order once the purchase
 * toast has appeared.
 */
package org.cocos2dx.lua

import android.content.ClipboardManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import games.damo.albedor.android.activity.AlbeDorPersonalCenterActivity
import games.damo.gamekit.android.activity.AlbeDorPayHistoryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayHistoryTest {
    @Test
    fun historyFromThePlayerCentreListsTheOrderAndCopiesItsId() {
        GameHost.launch()
        GameHost.player()
        PaymentSteps.buy("gem_60", 0)
        GameHost.await { ShadowToast.getTextOfLatestToast() != null }
        val order = backend.Payments.orders.values.last()
        DamoSDK.showPlayerCenter()
        PaymentSteps.open(AlbeDorPersonalCenterActivity::class.java).get().findViewById<View>(R.id.charge_history_item).performClick()
        val list = PaymentSteps.open(AlbeDorPayHistoryActivity::class.java).get().findViewById<RecyclerView>(R.id.albedor_pay_history_list)
        // The adapter fills only after the history request returns, so the count is awaited; a
        // count of one shows that no other order is listed.
        GameHost.await { list.adapter!!.itemCount == 1 }
        // Measuring and laying out by hand makes the list create its view holders; without this,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.albedor_pay_copy).performClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
        assertEquals(order.id, clipboard.primaryClip!!.getItemAt(0).text)
    }
}
