/*
 * Registers an account whose token already falls inside the expiry margin, then opens the game's
 * login. It checks that the login returns the same player with a new token and a new refresh
 * token, and that the new refresh token is stored.
 */
package app.player

import albedor.facade.AlbeDorCompat
import app.config.SdkSession
import app.dialog.AlbeDorBridge
import app.events.ResultCallback
import games.damo.albedor.entities.EmailPasswordCredentials
import games.damo.albedor.entities.LoginPlatform
import games.damo.albedor.entities.Player
import games.damo.gamekit.entities.TokenData
import org.cocos2dx.lua.GameHost
import org.cocos2dx.lua.GameHost.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TokenRefreshTest {
    @Test
    fun theGamesLoginRefreshesAnExpiringToken() {
        // Player tokens of the stand-in last 60 s: inside the SDK's 120 s margin, so they count as expiring.
        System.setProperty("backend.tokenTtl", "60")
        val game = GameHost.launch()
        val old = settle(AlbeDorBridge.baseAlbeDor.login(LoginPlatform.REGISTRATION, EmailPasswordCredentials("bo@example.com", "secret1"))).result!!

        var player: Player? = null
        AlbeDorCompat.showLogin(game, object : ResultCallback<Player> {
            override fun onValue(value: Player) { player = value }
            // An error is rethrown rather than ignored, so it surfaces from the callback.
            override fun onError(error: Throwable) = throw error
            override fun onComplete() {}
        })
        // showLogin reports through the callback, so the test waits until onValue has set player.
        GameHost.await { player != null }
        assertEquals(old.playerId, player!!.playerId)
        assertNotEquals(old.getPlayerToken(), player!!.getPlayerToken())
        assertNotEquals(old.refreshToken, player!!.refreshToken)
        assertSame(player, SdkSession.INSTANCE.currentPlayer)
        // The next start refreshes with the new refresh token.
        assertEquals(player!!.refreshToken, TokenData.load().refreshToken.token)
    }
}
