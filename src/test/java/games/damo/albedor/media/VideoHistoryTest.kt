/*
 * Walks the video history screen over one recording placed in ScreenCastService's video directory,
 * with a registered 65-second duration. The list shows its duration and writes a thumbnail beside
 * it. The row's buttons then save it into the media store's videos, preview it and share it to
 * TikTok through its entry activity, and delete it after an AlertDialog confirmation, which leaves
 * the directory empty.
 */
package games.damo.albedor.media

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import albedor.facade.AlbeDorSdk
import games.damo.albedor.android.activity.AlbeDorVideoHistoryActivity
import games.damo.albedor.android.service.ScreenCastService
import games.damo.gamekit.android.activity.TikTokEntryActivity
import org.cocos2dx.lua.GameHost
import org.cocos2dx.lua.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VideoHistoryTest {
    @Test
    fun theListSavesPreviewsSharesToTikTokAndDeletesARecording() {
        val game = GameHost.launch()
        shadowOf(game.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A package is installed under that name so the TikTok share path finds the app present.
        shadowOf(game.packageManager).installPackage(PackageInfo().apply { packageName = "com.zhiliaoapp.musically" })
        // The file is named by a timestamp; the thumbnail keeps the same base name.
        val mp4 = File(ScreenCastService.getVideoDirectory(game), "1700000000000.mp4").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(16)) }
        // 65000 ms appears as 01:05, one minute and five seconds.
        ShadowMediaMetadataRetriever.addMetadata(mp4.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000")

        AlbeDorSdk.instance.showFloatingEntry(game)
        GameHost.await { game.findViewById<View>(R.id.historyButton) != null }
        game.findViewById<View>(R.id.historyButton).performClick()
        // The history button's intent is built into the screen by the test, as Robolectric does
        // not launch it.
        val history = Robolectric.buildActivity(AlbeDorVideoHistoryActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        val list = history.findViewById<ListView>(R.id.albedor_video_list)
        GameHost.await { list.adapter?.count == 1 }
        val row = list.adapter.getView(0, null, list)
        assertEquals("01:05", row.findViewById<TextView>(R.id.albedor_video_history_duration).text.toString())
        // Loading the row also writes its thumbnail, named base|mm:ss.jpg, so the folder holds two
        // files.
        assertEquals(listOf(mp4.name, "1700000000000|01:05.jpg"), mp4.parentFile!!.list()!!.sorted())

        // Save to the gallery.
        row.findViewById<View>(R.id.albedor_video_history_share).performClick()
        // Once the videoSaved toast shows, the copy in the media store must match the recording
        // byte for byte.
        GameHost.await { ShadowToast.getTextOfLatestToast() == history.getString(R.string.videoSaved) }
        // The _data column gives the saved video's file path, read from the first row.
        game.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf("_data"), null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(mp4.readBytes().toList(), File(it.getString(0)).readBytes().toList())
        }

        // Preview, then share to TikTok, which answers through its entry activity.
        row.findViewById<View>(R.id.albedor_video_history_open).performClick()
        val preview = ShadowDialog.getLatestDialog()
        preview.findViewById<View>(R.id.albedor_share).performClick()
        // TikTok's reply comes through its entry activity, built from the intent the history
        // screen started; one second of main-looper time then lets the success toast appear.
        Robolectric.buildActivity(TikTokEntryActivity::class.java, shadowOf(history).nextStartedActivity).setup()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(history.getString(R.string.albedor_share_success), ShadowToast.getTextOfLatestToast())
        preview.findViewById<View>(R.id.albedor_close).performClick()

        // Delete, once confirmed.
        row.findViewById<View>(R.id.albedor_video_history_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the positive button, the list empties and the mp4 and its thumbnail are both gone.
        GameHost.await { list.adapter.count == 0 }
        assertEquals(emptyList<String>(), mp4.parentFile!!.list()!!.toList())
    }
}
