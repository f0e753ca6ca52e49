/*
 * Round-trips a GameRole and an OnlineData record through their toString JSON, and checks how
 * phaseAgainst classifies a current record against a saved one. The test sets the session's user
 * profile to the role before building OnlineData from it. The After hook clears that profile so no
 * role carries over to the next test.
 */
package games.damo.albedor.entities

import app.config.SdkSession
import app.util.DeviceUtils
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The game role and its online-time record as kept in JSON and read back. */
class OnlineDataTest {
    /**
     * Taken in seconds once per test instance; saved record times are built as offsets from it.
     */
    private val now = DeviceUtils.currentTimeSeconds()
    private val role = GameRole("r1", "s1").apply {
        name = "Knight"; level = 12; vipLevel = 3; coins = 50; serverName = "Asia"; avatar = "a.png"
        serverType = GameRole.ServerType.ANDROID
    }

    /**
     * Builds a record the way a stored one is read back, from parsed JSON.
     */
    private fun saved(json: String) = OnlineData(Json.parseToJsonElement(json))

    @After
    fun clearRole() {
        SdkSession.INSTANCE.userProfile = null
    }

    @Test
    fun gameRoleReadsBackFromItsJson() {
        val copy = GameRole(Json.parseToJsonElement(role.toString()))
        assertEquals(
            listOf("r1", "s1", "Knight", 12, 3, 50, "Asia", "a.png"),
            with(copy) { listOf(roleID, serverID, name, level, vipLevel, coins, serverName, avatar) }
        )
    }

    @Test
    fun onlineDataReadsBackFromWhatPersistStores() {
        SdkSession.INSTANCE.userProfile = role
        val data = OnlineData("p1", role)
        val copy = saved(data.toString())
        assertEquals(
            listOf("p1", "r1", "s1", 12, 3, GameRole.ServerType.ANDROID, data.recordTime),
            with(copy) { listOf(playerId, roleId, serverId, level, vipLevel, serverType, recordTime) }
        )
        // A record holding only player_id fails to parse, so the role and server fields cannot be
        // left out.
        assertTrue(runCatching { saved("""{"player_id":"p1"}""") }.isFailure)
    }

    @Test
    fun phaseComparesTheCurrentRoleWithTheSavedRecord() {
        val current = OnlineData("p1", role)
        // Same role and server: a record 10 seconds old continues, one 300 seconds old restarts,
        // and a different role restarts even when its time is now.
        assertEquals(OnlineData.Phase.CONTINUE, current.phaseAgainst(saved("""{"role_id":"r1","server_id":"s1","record_time":${now - 10}}""")))
        assertEquals(OnlineData.Phase.RESTART, current.phaseAgainst(saved("""{"role_id":"r1","server_id":"s1","record_time":${now - 300}}""")))
        assertEquals(OnlineData.Phase.RESTART, current.phaseAgainst(saved("""{"role_id":"r2","server_id":"s1","record_time":$now}""")))
        // A current role against an empty saved record starts. An empty current record against a
        // saved one ends.
        assertEquals(OnlineData.Phase.START, current.phaseAgainst(OnlineData()))
        assertEquals(OnlineData.Phase.END, OnlineData().phaseAgainst(current))
    }
}
