package games.damo.albedor.media

import android.content.ContentValues
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.ListView
import games.damo.albedor.android.activity.AlbeDorWebActivity
import games.damo.gamekit.android.activity.AlbeDorShareActivity
import org.cocos2dx.lua.GameHost
import org.cocos2dx.lua.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreenshotTest {
    @Test
    fun aScreenshotOffersItsSharingAndFeedbackWithTheImage() {
        val game = GameHost.launch()
        // The system saves a screenshot and the media store tells its observers.
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        game.contentResolver.insert(images, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_1.png")
            put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots")
            put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        })
        game.contentResolver.notifyChange(images, null)
        GameHost.await { game.findViewById<ViewGroup>(R.id.screen_shot_menu_view) != null }
        val menu = game.findViewById<ViewGroup>(R.id.screen_shot_menu_view).getChildAt(0) as ListView
        assertEquals(2, menu.adapter.count)

        menu.adapter.getView(0, null, menu).performClick()
        assertEquals(AlbeDorShareActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
        menu.adapter.getView(1, null, menu).performClick()
        val feedback = shadowOf(game).nextStartedActivity
        assertEquals(AlbeDorWebActivity::class.java.name, feedback.component!!.className)
        assertTrue(feedback.getStringExtra("url")!!.endsWith("&send_image=1"))
        assertTrue(feedback.getStringExtra("imagePath")!!.contains("/Pictures/Screenshots/Screenshot_1"))
    }
}
