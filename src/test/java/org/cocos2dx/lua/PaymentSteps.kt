package org.cocos2dx.lua

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import games.damo.albedor.android.activity.AlbeDorPaymentCallActivity
import games.damo.albedor.android.activity.AlbeDorPaymentChannelActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The steps of the payment tests: the screens the SDK starts, and a purchase asked for by Lua. */
object PaymentSteps {
    /** Waits until the SDK starts an activity of [cls] and builds it from the started intent. */
    fun <T : Activity> open(cls: Class<T>): ActivityController<T> {
        var intent: Intent? = null
        GameHost.await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it }?.component?.className == cls.name }
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Lua buys the product; the player picks the channel at [position] of the picker. Gives the channels the picker showed. */
    fun buy(productId: String, position: Int): List<String> {
        DamoSDK.purchase(productId, "0.99")
        open(AlbeDorPaymentCallActivity::class.java)
        val list = open(AlbeDorPaymentChannelActivity::class.java).get().findViewById<RecyclerView>(R.id.channel_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return list.children.map { it.findViewById<TextView>(R.id.albedor_payment_package_name).text.toString() }.toList()
    }
}
