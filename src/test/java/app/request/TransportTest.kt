/*
 * Checks the SDK's network setup after GameHost.launch(). One test flattens the session's domain
 * configuration plus two named config values into host strings and requires each to point at a
 * port on this machine. The other test logs two Facebook players in and asks for the friends of
 * the second one, by its token.
 */
package app.request

import app.config.SdkSession
import app.dialog.AlbeDorBridge
import games.damo.albedor.entities.LoginPlatform
import games.damo.albedor.entities.SharePlatform
import games.damo.albedor.entities.TokenCredentials
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.cocos2dx.lua.GameHost
import org.cocos2dx.lua.GameHost.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransportTest {
    /**
     * Walks the JSON tree depth first and keeps each leaf's primitive content, so nested objects
     * and arrays give one flat list; e.g. {"a":"x","b":["y","z"]} gives [x, y, z].
     */
    private fun hosts(e: JsonElement): List<String> = when (e) {
        is JsonObject -> e.values.flatMap { hosts(it) }
        is JsonArray -> e.flatMap { hosts(it) }
        else -> listOf(e.jsonPrimitive.content)
    }

    @Test
    fun theSettingsPointOnlyAtThisMachine() {
        GameHost.launch()
        val session = SdkSession.INSTANCE
        val all = hosts(session.domainConfig) + listOf("facebook_graph_host", "vk_api_host").map { session.configValues.getConfigValue(it) }
        // More than two entries means the domain config gave at least one host besides the two
        // named values, so the loop below cannot pass on nothing.
        assertTrue(all.size > 2)
        all.forEach { assertTrue(it, it.startsWith("127.0.0.1:")) }
    }

    @Test
    fun theQueryOfAGetReachesTheServer() {
        GameHost.launch()
        val sdk = AlbeDorBridge.baseAlbeDor
        settle(sdk.login(LoginPlatform.FACEBOOK, TokenCredentials("fb-token-of-bo", "Bo")))
        // The first login gives the backend another Facebook player, so the friends query for the
        // second token has exactly one player to return.
        settle(sdk.login(LoginPlatform.FACEBOOK, TokenCredentials("fb-token-of-al", "Al")))
        // The stand-in knows the caller only by the access_token in the query, and answers the other player.
        val friends = settle(sdk.getFriends("fb-token-of-al", SharePlatform.FACEBOOK)).result!!
        assertEquals(1, friends.size)
    }
}
