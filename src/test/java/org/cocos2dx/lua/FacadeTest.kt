/*
 * Checks that the compat facade reports the device id set at launch, that a channel-info call
 * reaches the sandbox only once debug mode is on, and that disposing the SDK logs the init event
 * again and empties the queued event-log keys. Every check reads GameHost's captured console.
 */
package org.cocos2dx.lua

import albedor.facade.AlbeDorCompat
import albedor.facade.AlbeDorSdk
import app.config.SdkSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FacadeTest {
    /**
     * Counts matches of text in everything printed since launch: split gives one more piece than
     * there are matches, so two matches give three pieces and 3 - 1 = 2.
     */
    private fun count(text: String) = GameHost.printed.split(text).size - 1

    @Test
    fun debugModeSendsTheSandboxCopiesAndDisposeFlushesTheEvents() {
        GameHost.launch()
        AlbeDorCompat.setDebugMode(false)
        // "host-device" is the ANDROID_ID that GameHost.launch writes into the secure settings.
        assertEquals("host-device", AlbeDorCompat.getChannelInfo().deviceId)
        val until = System.currentTimeMillis() + 1000
        // A full second of looper idling gives any sandbox call time to print, so the zero that
        // follows is meaningful.
        GameHost.await { System.currentTimeMillis() > until }
        assertEquals(0, count("sandbox get_sdk_channel_info"))
        AlbeDorCompat.setDebugMode(true)
        AlbeDorCompat.getChannelInfo()
        GameHost.await { count("sandbox get_sdk_channel_info") == 1 }

        assertEquals(1, count("[FirebaseAnalytics] event sdk_init_done"))
        AlbeDorSdk.instance.dispose()
        assertEquals(2, count("[FirebaseAnalytics] event sdk_init_done"))
        val cache = SdkSession.INSTANCE.app!!.eventCache
        GameHost.await { cache.keys().none { it.startsWith("mdata_event_log_") } }
    }
}
