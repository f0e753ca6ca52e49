/*
 * Registers an email account. It then checks that a password login with the same password
 * succeeds, and that a wrong password fails with the server's message while the logged-in player
 * stays current.
 */
package app.player

import app.config.SdkSession
import app.dialog.AlbeDorBridge
import app.error.TimeoutError
import games.damo.albedor.entities.EmailPasswordCredentials
import games.damo.albedor.entities.LoginPlatform
import org.cocos2dx.lua.GameHost
import org.cocos2dx.lua.GameHost.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmailLoginTest {
    @Test
    fun logsInWithTheRightPasswordOnly() {
        GameHost.launch()
        val sdk = AlbeDorBridge.baseAlbeDor
        // Registration creates the account that the password logins below need. Its result is not
        // checked.
        settle(sdk.login(LoginPlatform.REGISTRATION, EmailPasswordCredentials("ann@example.com", "secret1")))

        val player = settle(sdk.login(LoginPlatform.PASSWORD, EmailPasswordCredentials("ann@example.com", "secret1"))).result!!
        assertSame(player, SdkSession.INSTANCE.currentPlayer)
        // On the backend, the player's token must map to a session of the same account.
        assertEquals(player.playerId, backend.Accounts.sessions.getValue(player.getPlayerToken()).account.id)

        // The stand-in answers {"exception":{"code":1002,"message":"wrong password"}}; the SDK maps 1002 to TimeoutError.
        val wrong = settle(sdk.login(LoginPlatform.PASSWORD, EmailPasswordCredentials("ann@example.com", "secret2")))
        assertTrue(wrong.error is TimeoutError)
        assertEquals("wrong password", wrong.error!!.message)
        // A failed login leaves the current player unchanged.
        assertSame(player, SdkSession.INSTANCE.currentPlayer)
    }
}
