/*
 * Records the screen from the floating panel. The start button asks for capture consent, the test
 * answers with a projection token, and ScreenCastService is built from the started intent; it runs
 * in the foreground and shows the stop button. Robolectric's recorder writes nothing, so the test
 * fills the output file and registers a five-second duration before stopping. It then checks the
 * stop request and the folder's contents.
 */
package games.damo.albedor.media

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.os.Binder
import android.view.View
import albedor.facade.AlbeDorSdk
import games.damo.albedor.android.service.ScreenCastService
import org.cocos2dx.lua.GameHost
import org.cocos2dx.lua.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecordingTest {
    @Test
    fun thePanelRecordsTheScreenIntoAnMp4WithItsThumbnail() {
        val game = GameHost.launch()
        shadowOf(game.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        AlbeDorSdk.instance.showFloatingEntry(game)
        GameHost.await { game.findViewById<View>(R.id.startButton) != null }
        game.findViewById<View>(R.id.startButton).performClick()
        // The system's consent screen answers the capture request with its projection token.
        val consent = shadowOf(game).nextStartedActivityForResult
        shadowOf(game).receiveResult(consent.intent, Activity.RESULT_OK,
            Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", Binder()))
        // Robolectric does not start services itself, so the service is built from the intent the
        // game started and given flags 0 and start id 1.
        val service = Robolectric.buildService(ScreenCastService::class.java, shadowOf(game.application).nextStartedService)
            .create().startCommand(0, 1)
        // Once the command runs, a foreground notification with a small icon must have been
        // posted.
        assertNotNull(shadowOf(service.get()).lastForegroundNotification.smallIcon)
        GameHost.await { game.findViewById<View>(R.id.stopButton).visibility == View.VISIBLE }

        // Robolectric's MediaRecorder writes no frames: the file it records into is written here.
        val recorder = ScreenCastService::class.java.getDeclaredField("recorder").apply { isAccessible = true }.get(service.get())
        // The recorder's private field is read by reflection to find the output path its shadow
        // was given.
        val mp4 = File(shadowOf(recorder as MediaRecorder).outputPath).apply { writeBytes(ByteArray(16)) }
        ShadowMediaMetadataRetriever.addMetadata(mp4.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000")
        game.findViewById<View>(R.id.stopButton).performClick()
        // The stop button asks for ScreenCastService to stop; destroying it below runs its
        // teardown, after which the start button shows again.
        assertEquals(ScreenCastService::class.java.name, shadowOf(game.application).nextStoppedService.component!!.className)
        service.destroy()
        GameHost.await { game.findViewById<View>(R.id.startButton).visibility == View.VISIBLE }
        // The folder then holds exactly two files: the mp4 and a jpg named after its base with
        // |mm:ss, here 00:05 from the 5000 ms duration.
        assertEquals(listOf(mp4.name, mp4.nameWithoutExtension + "|00:05.jpg"), mp4.parentFile!!.list()!!.sorted())
    }
}
