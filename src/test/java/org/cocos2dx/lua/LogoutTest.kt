package org.cocos2dx.lua

import app.config.SdkSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The logout the error handlers run when the backend refuses the player token, and the sign-in after it. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @Test
    fun aRevokedPlayerTokenLogsOutAndSignsInAgainWithTheRefreshToken() {
        GameHost.launch()
        val player = GameHost.login("revoked@example.com", "secret1")
        backend.Accounts.sessions.remove(player.getPlayerToken())
        DamoSDK.setGameRole("r1", "Hero", "s1", "Server One", 2, 10, 1, 0)
        GameHost.await { SdkSession.INSTANCE.currentPlayer.let { it != null && it.getPlayerToken() != player.getPlayerToken() } }
        assertEquals(player.playerId, backend.Accounts.sessions[SdkSession.INSTANCE.currentPlayer!!.getPlayerToken()]!!.account.id)
    }
}
