/*
 * Accepts the policy before anyone has logged in. It checks that the acceptance is stored and
 * carried into the next account created.
 */
package app.player

import app.async.Task2
import app.config.SdkSession
import app.dialog.AlbeDorBridge
import app.request.ServiceLocator
import games.damo.albedor.entities.EmailPasswordCredentials
import games.damo.albedor.entities.LoginPlatform
import org.cocos2dx.lua.GameHost
import org.cocos2dx.lua.GameHost.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PolicyAcceptanceTest {
    @Test
    fun thePolicyAcceptedBeforeAnyLoginIsKeptAndReachesTheServer() {
        GameHost.launch()
        // No player exists yet, so the acceptance cannot come from a login.
        assertNull(SdkSession.INSTANCE.currentPlayer)
        // What the agreement dialog's agree button leads to.
        assertEquals(Task2.State.FULFILLED, settle(ServiceLocator.INSTANCE.accountService.acceptPolicy()).state)
        // The acceptance is kept in preferences as the text "true" under that key.
        assertEquals("true", SdkSession.INSTANCE.preferences.getStoredValue("priority-accept-policy"))

        // Every later request carries the acceptance, so the account made next has it.
        val player = settle(AlbeDorBridge.baseAlbeDor.login(LoginPlatform.REGISTRATION, EmailPasswordCredentials("di@example.com", "secret1"))).result!!
        // The new account reports the policy as accepted without accepting it again itself.
        assertTrue(player.hasAcceptPolicy)
    }
}
