package org.cocos2dx.lua

import app.config.SdkSession
import games.damo.albedor.android.service.AlbeDorFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushTokenTest {
    private fun subscriptions() = Regex("POST /api/v7.0/event/firebase-subscribe -> 200").findAll(GameHost.printed).count()

    @Test
    fun aNewTokenIsSubscribedOnceAndKept() {
        GameHost.launch()
        GameHost.await { subscriptions() == 1 }
        val service = Robolectric.buildService(AlbeDorFirebaseMessagingService::class.java).create().get()
        service.onNewToken("token-2")
        GameHost.await { SdkSession.INSTANCE.preferences.getStoredValue("remote_notification_subscribe").contains("token-2") }
        assertEquals(2, subscriptions())
        // the same token again, already reported: no request
        service.onNewToken("token-2")
        GameHost.await { true }
        assertEquals(2, subscriptions())
    }
}

@RunWith(RobolectricTestRunner::class)
class PushAfterSignInTest {
    @Test
    fun theTokenRegisteredAtTheStartIsSubscribedAgainForThePlayerWhoSignsIn() {
        GameHost.launch()
        val device = Regex("""\[backend] push token of device host-device: (\w+)""")
        GameHost.await { device.containsMatchIn(GameHost.printed) }
        val token = device.find(GameHost.printed)!!.groupValues[1]
        // The game sets its language before the player signs in, so the subscription the device
        // reported no longer matches; one reported unchanged would not be sent again.
        DamoSDK.changeLanguage("fr")
        val player = GameHost.login()
        GameHost.await { "[backend] push token of player ${player.playerId}: $token" in GameHost.printed }
    }
}
