/*
 * Calls the Lua-facing init and AppsFlyer event entry points and checks their console output. It
 * then logs a device player in, and a Facebook login after that must raise the switch dialog.
 */
package org.cocos2dx.lua

import app.config.SdkSession
import app.dialog.AlbeDorBridge
import games.damo.albedor.entities.DeviceVerifiedCredentials
import games.damo.albedor.entities.LoginPlatform
import games.damo.albedor.entities.TokenCredentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LuaInitTest {
    @Test
    fun initLogsTheInstallAndAPlayerSwitchShowsTheDialog() {
        GameHost.launch()
        DamoSDK.Init()
        // The install event is checked straight after Init with no await, while the custom event
        // below appears only after looper idling.
        assertTrue(GameHost.printed.contains("[AppsFlyer] event install"))
        DamoSDK.logEventAPPSFLYER("level_up", """{"level":3}""")
        GameHost.await { GameHost.printed.contains("""[AppsFlyer] event level_up {"level":3}""") }

        val sdk = AlbeDorBridge.baseAlbeDor
        sdk.login(LoginPlatform.DEVICE, DeviceVerifiedCredentials())
        GameHost.await { SdkSession.INSTANCE.currentPlayer != null }
        // A current player must already exist here, since the dialog is expected only when a
        // second login replaces it.
        sdk.login(LoginPlatform.FACEBOOK, TokenCredentials("facebook-token", "Fan"))
        GameHost.await { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Switch Successfully, please log in again!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }
}
