/*
 * Covers AlbeDorSdk.share. An empty array, or one holding only LINE and TIKTOK entries, is
 * rejected at once with no screen opened; otherwise the share opens AlbeDorShareActivity and the
 * tapped platform decides the rest. Facebook completes directly. Twitter without its app goes
 * through AlbeDorLoginByTwitter, whose result the test passes back to the picker, and then the
 * tweet composer. Each completed share adds one ShareFinishedEvent from the bridge's background
 * events. VkShareTest signs a player in with the login screen's VK button and shares to VK.
 */
package games.damo.albedor.media

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import albedor.facade.AlbeDorSdk
import app.async.Task2
import app.dialog.AlbeDorBridge
import app.event.ShareFinishedEvent
import com.twitter.sdk.android.tweetcomposer.ComposerActivity
import games.damo.albedor.entities.ShareContent
import games.damo.albedor.entities.SharePlatform
import games.damo.gamekit.android.activity.AlbeDorLoginByTwitter
import games.damo.gamekit.android.activity.AlbeDorShareActivity
import org.cocos2dx.lua.DamoSDK
import org.cocos2dx.lua.GameHost
import org.cocos2dx.lua.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    @Test
    fun shareRejectsNothingToShareThenPostsToFacebookAndTwitterThroughThePicker() {
        val game = GameHost.launch()
        // Nothing, or nothing the configuration lets through: rejected at once, no screen opens.
        for (nothing in listOf(arrayOf(), arrayOf(ShareContent(SharePlatform.LINE), ShareContent(SharePlatform.TIKTOK)))) {
            assertEquals(Task2.State.REJECTED, AlbeDorSdk.instance.share(game, nothing).state)
        }
        // Neither rejected call queued an activity.
        assertNull(shadowOf(game).nextStartedActivity)
        val finished = mutableListOf<ShareFinishedEvent>()
        AlbeDorBridge.backgroundEvents.shareFinishedEvents.subscribe { finished.add(it) }
        val contents = arrayOf(ShareContent(SharePlatform.FACEBOOK).apply { url = "https://game.example/invite" },
            ShareContent(SharePlatform.TWITTER), ShareContent(SharePlatform.LINE))

        val toFacebook = AlbeDorSdk.instance.share(game, contents)
        val picker = Robolectric.buildActivity(AlbeDorShareActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        // The VK button stays hidden for these contents, which have no VK entry.
        assertEquals(View.GONE, picker.findViewById<View>(R.id.albedor_share_vk).visibility)
        picker.findViewById<View>(R.id.albedor_share_facebook).performClick()
        GameHost.await { toFacebook.state != Task2.State.PENDING }
        assertEquals(Task2.State.FULFILLED, toFacebook.state)
        // One finished event per completed share; the Twitter share below brings the count to two.
        assertEquals(1, finished.size)

        // Without the Twitter app: Twitter login, then the tweet composer, whose broadcast ends the share.
        val toTwitter = AlbeDorSdk.instance.share(game, contents)
        val picker2 = Robolectric.buildActivity(AlbeDorShareActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        picker2.findViewById<View>(R.id.albedor_share_twitter).performClick()
        // Tapping Twitter starts the login activity for a result, and the test builds that
        // activity itself.
        val loginRequest = shadowOf(picker2).nextStartedActivityForResult
        val login = Robolectric.buildActivity(AlbeDorLoginByTwitter::class.java, loginRequest.intent).setup().get()
        // If the login screen started another activity for a result, the test answers with a
        // token, secret, user id and name; if it started none, nothing is answered.
        shadowOf(login).nextStartedActivityForResult?.let {
            shadowOf(login).receiveResult(it.intent, Activity.RESULT_OK, Intent().putExtra("token", "tw-token")
                .putExtra("secret", "tw-secret").putExtra("user_id", 7L).putExtra("user_name", "player"))
        }
        GameHost.await { login.isFinishing }
        // The login's own result code and intent go back to the picker, which then starts the
        // composer.
        shadowOf(picker2).receiveResult(loginRequest.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        Robolectric.buildActivity(ComposerActivity::class.java, shadowOf(picker2).nextStartedActivity).setup()
        // Setting up the composer is all the test does with it; the count reaching two shows the
        // share ended.
        GameHost.await { finished.size == 2 }
        assertEquals(Task2.State.FULFILLED, toTwitter.state)
    }
}

@RunWith(RobolectricTestRunner::class)
class VkShareTest {
    @Test
    fun aPlayerSignedInWithVkPostsTheShareToTheWall() {
        val game = GameHost.launch()
        // GameHost.next takes the screen the login call opened, and idling the main looper gives
        // its last fragment a view before the VK button is clicked.
        DamoSDK.Login(3)
        val screen = GameHost.next() as FragmentActivity
        shadowOf(Looper.getMainLooper()).idle()
        screen.supportFragmentManager.fragments.last().requireView().findViewById<View>(R.id.vk_login).performClick()
        // GameHost.answer replies on that screen, and waiting until GameHost.lua returns non-null
        // marks the sign-in as finished.
        GameHost.answer(screen)
        GameHost.await { GameHost.lua() != null }

        val toVk = AlbeDorSdk.instance.share(game, arrayOf(ShareContent(SharePlatform.VK).apply { url = "https://game.example/invite" }))
        // The activity the VK share starts is taken off the queue before the task is awaited.
        GameHost.next()
        GameHost.await { toVk.state != Task2.State.PENDING }
        assertEquals(Task2.State.FULFILLED, toVk.state)
    }
}
