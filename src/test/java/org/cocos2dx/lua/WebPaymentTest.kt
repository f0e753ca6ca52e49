/*
 * Buys with the web channel and checks the backend order's channel code. It also checks that the
 * web screen loads the redirect page for that order id, then closes the screen and expects the
 * pending webhook toast.
 */
package org.cocos2dx.lua

import android.webkit.WebView
import backend.str
import games.damo.albedor.android.activity.AlbeDorWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebPaymentTest {
    @Test
    fun webChannelOpensTheOrderPageAndEndsAsWebhook() {
        GameHost.launch()
        GameHost.player()
        PaymentSteps.buy("gem_60", 1)
        val page = PaymentSteps.open(AlbeDorWebActivity::class.java)
        val order = backend.Payments.orders.values.last()
        assertEquals("web", order.offer.str("channel_code"))
        val url = shadowOf(page.get().findViewById<WebView>(R.id.albedor_web_view)).lastLoadedUrl
        assertTrue(url, url.endsWith("/page/redirect/index?oid=" + order.id))
        // The toast is awaited only after the page has gone through pause, stop and destroy, as
        // when a player leaves it.
        page.pause().stop().destroy()
        GameHost.await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("WEBHOOK---PENDING", ShadowToast.getTextOfLatestToast())
    }
}
