package games.damo.albedor.media

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ListView
import app.config.SdkSession
import androidx.core.view.children
import games.damo.albedor.android.activity.AlbeDorWebActivity
import games.damo.gamekit.android.activity.AlbeDorShareActivity
import org.cocos2dx.lua.GameHost
import org.cocos2dx.lua.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The system saves a screenshot and the media store tells its observers; the overlay's menu shows on the activity in front. */
private fun screenshot(front: Activity, name: String): ListView {
    val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    front.contentResolver.insert(images, ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, name)
        put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots")
        put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
    })
    front.contentResolver.notifyChange(images, null)
    GameHost.await { front.findViewById<ViewGroup>(R.id.screen_shot_menu_view) != null }
    return front.findViewById<ViewGroup>(R.id.screen_shot_menu_view).getChildAt(0) as ListView
}

@RunWith(RobolectricTestRunner::class)
class ScreenshotTest {
    @Test
    fun aScreenshotOffersItsSharingAndFeedbackWithTheImage() {
        val game = GameHost.launch()
        val menu = screenshot(game, "Screenshot_1.png")
        assertEquals(2, menu.adapter.count)

        menu.adapter.getView(0, null, menu).performClick()
        assertEquals(AlbeDorShareActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
        menu.adapter.getView(1, null, menu).performClick()
        val feedback = shadowOf(game).nextStartedActivity
        assertEquals(AlbeDorWebActivity::class.java.name, feedback.component!!.className)
        assertTrue(feedback.getStringExtra("url")!!.endsWith("&send_image=1"))
        assertTrue(feedback.getStringExtra("imagePath")!!.contains("/Pictures/Screenshots/Screenshot_1"))

        // On the open feedback page, once the first overlay has faded, a second screenshot's Feedback gives the page that picture.
        val page = Robolectric.buildActivity(AlbeDorWebActivity::class.java, feedback).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val menu2 = screenshot(page, "Screenshot_2.png")
        menu2.adapter.getView(1, null, menu2).performClick()
        var chosen: Array<Uri>? = null
        val webView = page.findViewById<WebView>(R.id.albedor_web_view)
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, { chosen = it }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        })
        assertTrue(chosen!!.single().path!!.contains("/Pictures/Screenshots/Screenshot_2"))
    }
}

@RunWith(RobolectricTestRunner::class)
class ScreenshotAfterRelaunchTest {
    @Test
    fun aScreenshotAfterTheGameIsOpenedAgainShowsOneOverlay() {
        // The launch screen turns the debug log on just after init starts; on from the start, each startListen is logged.
        SdkSession.INSTANCE.setLogEnabled(true)
        GameHost.launch()
        // The player leaves the game and opens it again from the launcher: the SDK starts a second time.
        GameHost.gameController.pause().stop().destroy()
        val game = GameHost.launch()
        GameHost.await { GameHost.printed.lines().count { it.endsWith("-> startListen") } == 2 }
        screenshot(game, "Screenshot_1.png")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, game.findViewById<ViewGroup>(android.R.id.content).children.count { it.findViewById<View>(R.id.screen_shot_menu_view) != null })
    }
}
