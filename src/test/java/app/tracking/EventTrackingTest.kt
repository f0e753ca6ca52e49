package app.tracking

import albedor.facade.AlbeDorCompat
import backend.Game
import backend.str
import kotlinx.serialization.json.jsonObject
import org.cocos2dx.lua.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Events by mask to mdata (encrypted, to the backend) and the four trackers, from the program's start. */
@RunWith(RobolectricTestRunner::class)
class EventTrackingTest {
    private fun mdata(name: String) = Game.mdata.filter { it.str("event") == name }

    @Test
    fun eventsReachEachTrackerOfTheirMaskAndMdataReachesTheBackend() {
        val console = GameHost.console
        GameHost.launch()
        // sdk_init_done went to Adjust before the tokens were known: cached, then replayed with its token and parameters.
        GameHost.await { "[Adjust] event in04gh" in console }
        assertTrue(Regex("""\[Adjust] event in04gh \{.*udid=host-device""").containsMatchIn(console))

        val tracker = AlbeDorCompat.getSdkService()
        tracker.dispatchEvent("level_complete", mapOf("level" to 3), 31)
        tracker.trackPurchase("0.99", "USD", "order-1")
        GameHost.await { mdata("level_complete").isNotEmpty() }

        // one event, one Facebook log, with its parameters
        assertEquals(listOf("[Facebook] event level_complete Bundle[{level=3}]"), console.lines().filter { it.startsWith("[Facebook] event level_complete") })
        for (line in listOf("[FirebaseAnalytics] event level_complete",
                "[AppsFlyer] event level_complete {level=3}", "[Adjust] event lc06kl {level=3}",
                "[Adjust] event rv03ef {} revenue=0.99 USD order=order-1", "[AppsFlyer] event af_purchase")) {
            assertTrue(line, line in console)
        }
        assertEquals("3", mdata("level_complete").single()["params"]!!.jsonObject.str("level"))
        // The startup milestones carry their timings; the Adjust attribution refreshed the channel.
        for (name in listOf("sdk_initialize_started", "sdk_fetch_config_retrieved", "sdk_initialize_done", "sdk_init_done")) {
            assertTrue(name, mdata(name).any { "from_prev" in it["params"]!!.jsonObject })
        }
        assertTrue(mdata("sdk_update_channel").isNotEmpty())
    }
}
