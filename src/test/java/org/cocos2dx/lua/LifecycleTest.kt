/*
 * Stops and then restarts the game activity, checking the bridge's background flag and the
 * saved-data events printed at each step.
 */
package org.cocos2dx.lua

import app.dialog.AlbeDorBridge
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LifecycleTest {
    @Test
    fun leavingTheGameAndComingBackAreTracked() {
        GameHost.launch()
        // Launch alone must not log a background event, so the later check shows that the stop
        // caused it.
        assertFalse(GameHost.printed.contains("event=sdk_enter_bg"))
        GameHost.gameController.pause().stop()
        assertTrue(AlbeDorBridge.inBackground)
        assertTrue(GameHost.printed.contains("[mdata-save] event=sdk_enter_bg"))
        GameHost.gameController.restart().resume()
        assertFalse(AlbeDorBridge.inBackground)
        assertTrue(GameHost.printed.contains("[mdata-save] event=sdk_restore"))
    }
}
