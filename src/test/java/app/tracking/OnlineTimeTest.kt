/*
 * Logs in a device player and sets role r1 twice, with levels 5 and 6. It waits for the stored
 * "online_data" record to show some play time, then switches to role r2 and checks what reached
 * Game.mdata and the backend's accounts. The end_play for r1 must carry the last level set, 6.
 * Both waits allow 25 seconds, since they depend on timed ticks.
 */
package app.tracking

import app.config.SdkSession
import app.dialog.AlbeDorBridge
import backend.Accounts
import backend.Game
import backend.str
import games.damo.albedor.entities.DeviceVerifiedCredentials
import games.damo.albedor.entities.LoginPlatform
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.cocos2dx.lua.DamoSDK
import org.cocos2dx.lua.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The role events: the game's role, its level-ups and its play time (start_play, end_play). */
@RunWith(RobolectricTestRunner::class)
class OnlineTimeTest {
    private fun sent(name: String): List<JsonObject> = Game.mdata.filter { it.str("event") == name }

    /**
     * Reads a nested object of an mdata entry; a missing key throws from !! instead of returning
     * null.
     */
    private fun JsonObject.part(key: String) = get(key)!!.jsonObject

    @Test
    fun aRolesPlayTimeIsKeptAndReportedWhenTheGameSwitchesRole() {
        GameHost.launch()
        val player = AlbeDorBridge.baseAlbeDor.login(LoginPlatform.DEVICE, DeviceVerifiedCredentials())
        GameHost.await { player.result != null }
        DamoSDK.setGameRole("r1", "Knight", "s1", "Asia", 2, 5, 1, 0)
        DamoSDK.setGameRole("r1", "Knight", "s1", "Asia", 2, 6, 1, 0)
        // A tick starts the play (start_play), the next one adds the time played to the kept record.
        GameHost.await(25000) { Regex("\"online_time\":[1-9]").containsMatchIn(SdkSession.INSTANCE.preferences.getStoredValue("online_data")) }
        // Switching to another role ends r1's play, which should give one end_play and a second
        // start_play.
        DamoSDK.setGameRole("r2", "Mage", "s2", "Asia", 2, 1, 0, 0)
        GameHost.await(25000) { sent("end_play").isNotEmpty() && sent("start_play").size == 2 }

        val end = sent("end_play").single()
        assertEquals(listOf("r1", "s1"), listOf(end.part("user_info").str("role_id"), end.str("server_id")))
        assertEquals("6", end.part("params").str("level"))
        assertTrue(end.part("params").str("online_time").toInt() >= 1)
        assertEquals(listOf("r1", "r2"), sent("start_play").map { it.part("user_info").str("role_id") })
        assertTrue("r2" in SdkSession.INSTANCE.preferences.getStoredValue("online_data"))
        // RoleTracker: the level-up, the role updates, and the roles kept by the backend.
        assertEquals(listOf("6", "5"), sent("sdk_level_up").single().part("params").let { listOf(it.str("level"), it.str("old_level")) })
        // There are three role updates, one for each setGameRole call, in call order.
        assertEquals(listOf("r1", "r1", "r2"), sent("sdk_update_role").map { it.str("uuid") })
        // The single backend account holds both roles, keyed as server/role.
        assertEquals(setOf("s1/r1", "s2/r2"), Accounts.accounts.values.single().roles.keys)
    }
}
