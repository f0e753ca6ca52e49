/*
 * Launches the game and checks that the configuration fetched from the backend is applied. It also
 * checks that the third-party settings, fetched separately, arrive with an Adjust token for the
 * init event.
 */
package org.cocos2dx.lua

import app.config.SdkSession
import app.dialog.AlbeDorBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkInitTest {
    @Test
    fun initFetchesTheGameConfigurationAndTheThirdPartyTokens() {
        GameHost.launch()
        // backend.json's values, where a configuration without an answer has the opposite
        val config = AlbeDorBridge.gameConfig!!
        assertTrue(config.isScreenshotShareAllowed)
        assertFalse(config.isAppleAllowed)
        // Unlike the game configuration, which is read right after launch, the third-party
        // settings are awaited.
        GameHost.await { SdkSession.INSTANCE.thirdPartySettings != null }
        assertEquals("in04gh", SdkSession.INSTANCE.thirdPartySettings!!.adjustTokens["sdk_init_done"])
    }
}
