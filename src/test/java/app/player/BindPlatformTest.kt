/*
 * Runs a guest bind through the SDK. The test logs in with the device, sends a verification code
 * to an email address, fails a bind with a wrong code and succeeds with the right one. It then
 * checks the account the backend keeps.
 */
package app.player

import app.config.SdkSession
import app.dialog.AlbeDorBridge
import app.error.DisconnectError
import app.zenvario.CodeType
import games.damo.albedor.entities.DeviceVerifiedCredentials
import games.damo.albedor.entities.EmailCodeCredentials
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
class BindPlatformTest {
    @Test
    fun aGuestBindsAnEmailWithTheCodeSentToIt() {
        GameHost.launch()
        val sdk = AlbeDorBridge.baseAlbeDor
        val guest = settle(sdk.login(LoginPlatform.DEVICE, DeviceVerifiedCredentials())).result!!
        assertEquals(true, settle(sdk.requestVerificationCode("cy@example.com", null, CodeType.EMAIL_CONNECT)).result)
        // The code the player would read in the mail: the stand-in keeps it (and logs it).
        val code = backend.Accounts.codes.getValue("email:cy@example.com").first

        // A wrong code answers code 1010, which the SDK maps to DisconnectError.
        val wrongCode = "%06d".format((code.toInt() + 1) % 1_000_000)
        assertTrue(settle(sdk.bindAccount(LoginPlatform.VERIFICATION_CODE, EmailCodeCredentials("cy@example.com", wrongCode))).error is DisconnectError)

        val bound = settle(sdk.bindAccount(LoginPlatform.VERIFICATION_CODE, EmailCodeCredentials("cy@example.com", code))).result!!
        // Binding keeps the guest's player id and makes the returned player the session's current
        // one.
        assertEquals(guest.playerId, bound.playerId)
        assertEquals("cy@example.com", bound.email)
        assertSame(bound, SdkSession.INSTANCE.currentPlayer)
        // The bindings list keeps the order in which they were made: the device first, then the
        // email.
        assertEquals(listOf("device", "email"), backend.Accounts.accounts.getValue(guest.playerId).bindings.map { it.platform })
    }
}
