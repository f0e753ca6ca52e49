/*
 * Drives a Facebook friends lookup end to end. Two players sign in through the bridge with
 * Facebook token credentials, then the device's Facebook token is set to the second player's.
 * getFriends starts AlbeDorGetFriendsActivity, which the test builds from the started intent. The
 * task returns the other player by name, and the screen then finishes itself.
 */
package games.damo.albedor.media

import albedor.facade.AlbeDorSdk
import app.async.Task2
import app.dialog.AlbeDorBridge
import com.facebook.AccessToken
import games.damo.albedor.android.activity.AlbeDorGetFriendsActivity
import games.damo.albedor.entities.LoginPlatform
import games.damo.albedor.entities.SharePlatform
import games.damo.albedor.entities.TokenCredentials
import org.cocos2dx.lua.GameHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FriendsTest {
    @Test
    fun facebookFriendsAreTheOtherPlayersSignedInWithFacebook() {
        val game = GameHost.launch()
        // A friend, then the player, sign in with their Facebook tokens; the player's stays on the device.
        for ((token, name) in listOf("fb-ann" to "Ann Lee", "fb-bob" to "Bob")) {
            val login = AlbeDorBridge.baseAlbeDor.login(LoginPlatform.FACEBOOK, TokenCredentials(token, name))
            GameHost.await { login.state == Task2.State.FULFILLED }
        }
        // The Facebook SDK's AccessToken companion is read by reflection so its currentAccessToken
        // can be set to Bob's token, making the lookup run as Bob.
        val facebook = AccessToken::class.java.getField("Companion").get(null) as AccessToken.Companion
        facebook.currentAccessToken = AccessToken("fb-bob", "bob")

        val friends = AlbeDorSdk.instance.getFriends(game, SharePlatform.FACEBOOK)
        // Robolectric does not launch started activities, so the screen is built from the intent
        // getFriends started before the task is awaited.
        val screen = Robolectric.buildActivity(AlbeDorGetFriendsActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        GameHost.await { friends.state != Task2.State.PENDING }
        // Only Ann comes back; the player holding the current token is not listed among his own
        // friends.
        assertEquals(listOf("Ann Lee"), friends.result!!.map { it.name })
        GameHost.await { screen.isFinishing }
    }
}
