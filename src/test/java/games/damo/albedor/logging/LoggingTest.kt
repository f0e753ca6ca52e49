package games.damo.albedor.logging

import app.config.SdkSession
import backend.Game
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import org.cocos2dx.lua.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SDK's log to the console, its errors to the ring in preferences, and in a sandbox build to the backend. */
@RunWith(RobolectricTestRunner::class)
class LoggingTest {
    private val prefs get() = SdkSession.INSTANCE.preferences

    private fun slot() = prefs.getStoredValue("sdk_log_item_index_value")

    @Test
    fun logLinesGoToTheConsoleTheRingAndTheSandboxUpload() {
        val console = GameHost.console
        GameHost.launch()
        LogKt.error("disk full")
        assertTrue("[AlbeDor][ERROR] disk full" in console)
        val first = slot()
        assertTrue(prefs.getStoredValue("sdk_log_item_$first").contains("disk full"))
        // The ring holds 100 entries: the 100th error after this one lands in the same slot again.
        repeat(100) { LogKt.error("error $it") }
        assertEquals(first, slot())
        assertTrue(prefs.getStoredValue("sdk_log_item_$first").contains("error 99"))

        // Only a sandbox build uploads its log, in batches of 20 lines.
        SdkSession.INSTANCE.setSandboxEnabled(true)
        repeat(20) { LogKt.debug("line $it") }
        GameHost.await { Game.logs.any { "line 0" in it } }
        val batch = Json.parseToJsonElement(Game.logs.first { "line 0" in it }).jsonArray
        assertEquals(20, batch.size)
    }
}
