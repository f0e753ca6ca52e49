/*
 * Signs a player in, marks their backend account blocked, and logs in again through the bridge. It
 * then checks the URL that the next screen's web view loaded.
 */
package org.cocos2dx.lua

import android.webkit.WebView
import app.dialog.AlbeDorBridge
import games.damo.albedor.entities.EmailPasswordCredentials
import games.damo.albedor.entities.LoginPlatform
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A login the backend refuses for a blocked player opens the block page (ReasonHandler -> SessionManager -> engine). */
@RunWith(RobolectricTestRunner::class)
class BlockPageTest {
    @Test
    fun aBlockedPlayerGetsTheBlockPage() {
        GameHost.launch()
        val player = GameHost.login("blocked@example.com", "secret1")
        // Only the backend account is flagged, so it is the second login that gets refused.
        backend.Accounts.accounts[player.playerId]!!.blocked = true
        AlbeDorBridge.baseAlbeDor.login(LoginPlatform.PASSWORD, EmailPasswordCredentials("blocked@example.com", "secret1"))
        val block = shadowOf(GameHost.next().findViewById<WebView>(R.id.albedor_web_view)).lastLoadedUrl
        // The block page is the feedback route with type=0 and a player token; on failure the
        // assertion message shows the URL.
        assertTrue(block, block.startsWith("https://127.0.0.1:18443/#/feedback?game_code=demo&") && block.contains("&type=0&player_token="))
        // The token in the URL is not the one the first login returned.
        assertTrue(!block.endsWith("player_token=" + player.getPlayerToken()))
    }
}
