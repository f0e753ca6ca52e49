/*
 * Builds Player from an /auth/token-shaped response whose result always holds the same four
 * identity fields plus whatever token, account and restriction fields a test splices in. It checks
 * the parsed values, a toJson round trip through JsonCodec's serializer, and token validity
 * relative to the current time. assertLoginFields is shared, so the response reader and the
 * serializer must agree field for field.
 */
package games.damo.albedor.entities

import app.util.DeviceUtils
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Player read from the /auth/token response, written back by toJson, and its token expiry. */
class PlayerTest {
    private val now = DeviceUtils.currentTimeSeconds()

    /**
     * The spliced string follows the comma after revealed_platform, so it must begin with a field
     * of its own.
     */
    private fun login(result: String) = Player(Json.parseToJsonElement(
        """{"result":{"player_id":"p1","username":"ann","uuid":"u-1","revealed_platform":"EMAIL",$result}}"""
    ))

    /**
     * Expiry times are seconds from now: the player token has an hour left and the refresh token a
     * day, so both are valid. The anti_addiction and deregister blocks fill zenvaRio and
     * deregister.
     */
    private val response = """"email":"ann@example.com","is_email_verified":1,
        "player_token":"pt","player_token_exp":${now + 3600},"refresh_token":"rt","refresh_token_exp":${now + 86400},
        "prompt_bind_account":true,
        "anti_addiction":{"age":15,"is_social_identified":false,"left_active_time_duration":1200,
            "restriction_rule_type":"daily_max_game_time"},
        "deregister":{"submit_status":true,"apply_deregister_time":200,"fail_reason":["1000"]}"""

    private fun assertLoginFields(player: Player) {
        // Equality with a Player built from id, username, uuid and platform covers the identity
        // fields. Every other field is asserted one by one after it.
        assertEquals(Player("p1", "ann", "u-1", Platform.EMAIL), player)
        assertEquals("ann@example.com", player.email)
        assertTrue(player.isEmailVerified)
        assertTrue(player.promptBindAccount)
        assertEquals("pt", player.getPlayerToken())
        assertEquals("rt", player.refreshToken)
        assertEquals(now + 86400, player.tokenData.refreshToken.expiry)
        assertEquals(15, player.zenvaRio.age)
        assertFalse(player.zenvaRio.isSocialIdentified)
        assertEquals(1200, player.zenvaRio.leftActiveTimeDuration)
        assertEquals(GameTimeRestriction.DAILY_MAX_GAME_TIME, player.zenvaRio.restrictionRuleType)
        assertTrue(player.deregister!!.status)
        assertEquals(200, player.deregister!!.applyDeregisterTime)
        assertTrue(player.deregister!!.shouldRepay)
    }

    @Test
    fun readsTheLoginResponse() {
        assertLoginFields(login(response))
        // Without the result wrapper, with only player_id at the top, the response constructor
        // throws.
        assertTrue(runCatching { Player(Json.parseToJsonElement("""{"player_id":"p1"}""")) }.isFailure)
    }

    @Test
    fun writtenPlayerReadsBackTheSame() {
        val json = login(response).toJson()
        // toJson nests the token fields under tokenData instead of the response's flat names, so
        // reading it back goes through Player's serializer, not the response constructor.
        assertTrue(json.contains("\"tokenData\":"))
        assertLoginFields(JsonCodec.INSTANCE.json.decodeFromString(Player.serializer(), json))
    }

    @Test
    fun playerTokenExpiresTwoMinutesEarlyAndRefreshTokenAtItsTime() {
        fun player(playerExp: Int, refreshExp: Int) = login(
            """"player_token":"pt","player_token_exp":$playerExp,"refresh_token":"rt","refresh_token_exp":$refreshExp"""
        )
        // The player token is valid only while more than two minutes remain: 130 seconds ahead
        // passes. The refresh token is valid until its own time: 10 seconds ahead passes.
        val fresh = player(now + 130, now + 10)
        assertTrue(fresh.isPlayerTokenValid)
        assertTrue(fresh.isRefreshTokenValid)

        // 110 seconds ahead is inside the two-minute margin, so the player token fails, and a
        // refresh token one second past its time fails too.
        val stale = player(now + 110, now - 1)
        assertFalse(stale.isPlayerTokenValid)
        assertFalse(stale.isRefreshTokenValid)
        // An expired refresh token reads back as an empty string instead of the stored rt.
        assertEquals("", stale.refreshToken)
        // An empty player token is invalid even with an hour left on its expiry.
        assertFalse(login(""""player_token":"","player_token_exp":${now + 3600}""").isPlayerTokenValid)
    }
}
