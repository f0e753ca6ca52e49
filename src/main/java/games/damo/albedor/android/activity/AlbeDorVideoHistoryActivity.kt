/*
 * Lists screen recordings from the screen-cast video directory, newest first, and lets the user
 * preview, share or save one. onCreate starts loadVideos, which reads the directory on an IO
 * coroutine and builds one VideoHistory per .mp4. Each entry reuses a cached JPEG thumbnail or
 * creates one. The list is then bound to a VideoHistoryAdapter on the UI thread. showVideoPreview
 * plays a recording in a full-screen dialog and brackets playback with started and finished
 * events. Sharing goes through the TikTok OpenAPI client created in onCreate.
 */
package games.damo.albedor.android.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.format.Formatter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.google.android.exoplayer2.ui.PlayerView
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi
import com.bytedance.sdk.open.tiktok.base.MediaContent
import com.bytedance.sdk.open.tiktok.base.VideoObject
import com.bytedance.sdk.open.tiktok.share.Share.Format.DEFAULT
import com.bytedance.sdk.open.tiktok.share.Share
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem
import org.cocos2dx.lua.R.id as AlbeDorIds
import org.cocos2dx.lua.R.layout as LayoutIds
import org.cocos2dx.lua.R.string as StringIds
import org.cocos2dx.lua.R.style as StyleIds
import app.device.VideoHistory
import app.dialog.ActivityHelper
import app.dialog.ThemeTinter
import app.dialog.TimeFormatter
import app.dialog.ToastUtil
import app.dialog.VideoUtil
import app.event.PlaybackFinishedEvent
import app.event.PlaybackStartedEvent
import app.albedor.list.VideoHistoryAdapter
import albedor.facade.AlbeDorSdk
import games.damo.albedor.android.service.ScreenCastService
import games.damo.albedor.android.view.IconFontTextView
import games.damo.albedor.logging.LogKt
import games.damo.gamekit.android.activity.AlbeDorBaseActivity
import games.damo.gamekit.android.activity.TikTokEntryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

class AlbeDorVideoHistoryActivity : AlbeDorBaseActivity() {
    /**
     * TikTok OpenAPI client, null until onCreate sets it; shareToTikTok calls share through a safe
     * call, so no request is sent while it is null.
     */
    private var shareManager: TikTokOpenApi? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(LayoutIds.albedor_activity_video_history)
        findViewById<IconFontTextView>(AlbeDorIds.albedor_close).setOnClickListener {
            closeOnClick(it)
        }
        // Loading runs asynchronously, so the list view stays empty until the coroutine posts the
        // adapter.
        loadVideos()
        shareManager = TikTokOpenApiFactory.create(this)
    }

    private fun closeOnClick(view: View) {
        finish()
    }

    private fun loadVideos() {
        // File listing, bitmap decoding, metadata reads and JPEG writing all happen here, off the
        // main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val dir = File(ScreenCastService.getVideoDirectory(this@AlbeDorVideoHistoryActivity))
            val recordingList = ArrayList<VideoHistory>()
            if (dir.exists()) {
                // Thumbnails are collected once, so each video's lookup below scans this list
                // instead of the disk.
                val jpgList = dir.listFiles().toList().filter { it.name.contains(".jpg") }
                // Newest recordings first: file names are the recording timestamps
                val videoList = dir.listFiles().toList().filter { it.name.contains(".mp4") }
                    .sortedWith(FileTimeComparator())

                for (temp in videoList) {
                    try {
                        var path: String? = null
                        val duration: String
                        var thumb: Bitmap? = null
                        // The thumbnail is matched by the video name without ".mp4" and a "|", so
                        // "12345.mp4" picks up "12345|01:23.jpg".
                        val jpgImg = jpgList.find { it.name.startsWith(temp.name.replace(".mp4", "") + "|") }

                        // Thumbnails are cached next to the video as "<timestamp>|<duration>.jpg"
                        if (jpgImg != null && jpgImg.exists()) {
                            path = jpgImg.absolutePath
                            val videoName = jpgImg.name
                            // For "12345|01:23.jpg" the text between the "|" and the first "." is
                            // "01:23", the duration stored when the thumbnail was written.
                            duration = videoName.substring(videoName.indexOf("|") + 1, videoName.indexOf("."))
                            thumb = BitmapFactory.decodeFile(jpgImg.absolutePath)
                            LogKt.debug("video bitmap exit")
                        } else {
                            // With no cached thumbnail, the video itself is read for its duration
                            // and a frame. The frame is saved under the "<name>|<duration>.jpg"
                            // scheme so later loads take the branch above.
                            val media = MediaMetadataRetriever().apply { setDataSource(temp.absolutePath) }
                            // METADATA_KEY_DURATION is in milliseconds and is turned into display
                            // text by TimeFormatter.
                            duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()?.let { TimeFormatter.formatDuration(it) }.toString()
                            thumb = media.frameAtTime
                            val file = File("${ScreenCastService.getVideoDirectory(this@AlbeDorVideoHistoryActivity)}/${temp.name.replace(".mp4","")}|$duration.jpg")
                            path = file.absolutePath
                            val img = FileOutputStream(file)
                            // The frame is written as a quality-100 JPEG; the retriever is
                            // released only after the frame has been written.
                            media.frameAtTime?.compress(Bitmap.CompressFormat.JPEG, 100, img)
                            media.release()
                            img.flush()
                            img.close()
                        }

                        // Human-readable size text for the list row.
                        val fileSize = Formatter.formatFileSize(this@AlbeDorVideoHistoryActivity, temp.length())
                        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                        // The file name without ".mp4" is read as milliseconds since the epoch. A
                        // name that is not a number throws here, and the catch below leaves that
                        // video out.
                        val times = sdf.format(Date(temp.name.replace(".mp4","").toLong()))
                        val log = VideoHistory(
                            temp.name, thumb, duration, fileSize, times,
                            temp.absolutePath, path ?: ""
                        )
                        recordingList.add(log)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Binding the adapter touches views, so it is posted to the main thread; a missing
            // directory gives an empty list.
            runOnUiThread {
                val adapter = VideoHistoryAdapter(this@AlbeDorVideoHistoryActivity, recordingList)
                val listViewCast = this@AlbeDorVideoHistoryActivity.findViewById<ListView>(AlbeDorIds.albedor_video_list)
                listViewCast.adapter = adapter
            }
        }
    }

    private class FileTimeComparator : Comparator<File> {
        /**
         * The arguments are swapped to sort descending: for "100.mp4" and "200.mp4",
         * compareValues(200, 100) is positive, so 200 comes first. Names that don't parse give
         * null, which compareValues treats as smallest, so those files end up last.
         */
        override fun compare(p0: File, p1: File): Int {
            return compareValues(p1.name.replace(".mp4","").toLongOrNull(),
                p0.name.replace(".mp4","").toLongOrNull())
        }
    }

    private fun shareToTikTok(videoPath: String) {
        LogKt.debug("shareTikTok $videoPath")
        // Sharing is attempted when either of the two package names is installed; otherwise a
        // toast says the app is missing.
        val isTikTokInstalled = ActivityHelper.isPackageInstalled(this, "com.zhiliaoapp.musically") ||
                ActivityHelper.isPackageInstalled(this, "com.ss.android.ugc.trill")
        if (isTikTokInstalled) {
            // The authority must match a FileProvider declared as "<packageName>.provider";
            // getUriForFile throws IllegalArgumentException if the file is outside that provider's
            // configured paths.
            val videoUri = FileProvider.getUriForFile(
                this, "${packageName}.provider", File(videoPath)
            )
            // Read access is granted to both packages because the check above does not record
            // which one is installed.
            grantUriPermission("com.zhiliaoapp.musically", videoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            grantUriPermission("com.ss.android.ugc.trill", videoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            LogKt.debug("shareTikTok videoUri $videoUri")
            val paths = arrayListOf(videoUri.toString())
            val media = MediaContent().also { it.mMediaObject = VideoObject().apply { mVideoPaths = paths } }
            shareManager?.share(Share.Request().apply {
                mShareFormat = DEFAULT
                mMediaContent = media
                // Names the activity that receives the share result callback.
                callerLocalEntry = TikTokEntryActivity::class.java.name
            })
        } else {
            ToastUtil.showMessage(getString(StringIds.albedor_share_not_installed_tiktok))
        }
    }

    /**
     * Called from the preview's close button. After release the player can't be reused, so each
     * preview builds its own. The finished event pairs with the started event dispatched in
     * showVideoPreview.
     */
    private fun stopAndDismiss(player: SimpleExoPlayer, dialog: AlertDialog, view: View) {
        player.stop()
        player.release()
        dialog.dismiss()
        AlbeDorSdk.instance.sdk.playbackFinishedEvents.dispatch(PlaybackFinishedEvent())
    }

    private fun deleteRecording(videoPath: String, activity: Activity, view: View) {
        // Passes the recording path and activity on to VideoUtil.saveVideoChecked.
        VideoUtil.saveVideoChecked(videoPath, activity)
    }

    private fun shareOnClick(
        activity: AlbeDorVideoHistoryActivity, videoPath: String, view: View
    ) {
        activity.shareToTikTok(videoPath)
    }

    /**
     * Plays the recording at path in a full-screen dialog with close, save and share buttons. Back
     * presses and outside touches cannot dismiss it, so the close button is the path that stops
     * the player and sends the playback-finished event.
     */
    fun showVideoPreview(path: String) {
        val view = LayoutInflater.from(this).inflate(LayoutIds.albedor_dialog_video_preview, null, false)
        val dialog = AlertDialog.Builder(this, StyleIds.AlbeDorFullScreenDialog).create()
        dialog.setView(view, 0, 0, 0, 0)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()

        // Window size and background are set after show() so they replace the layout and
        // background the dialog applied when it was shown.
        dialog.window?.apply {
            val params = attributes
            params.gravity = Gravity.CENTER
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = params
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        ThemeTinter.applyToTree(view)

        val exoPlayer = SimpleExoPlayer.Builder(this).build()
        view.findViewById<PlayerView>(AlbeDorIds.albedor_player_view).player = exoPlayer
        exoPlayer.setMediaItem(MediaItem.fromUri(path))
        exoPlayer.prepare()
        exoPlayer.play()
        // The started event goes out right after play() is requested, not when the first frame is
        // rendered.
        AlbeDorSdk.instance.sdk.playbackStartedEvents.dispatch(PlaybackStartedEvent(true))
        // Captured so the listeners below can pass the activity to deleteRecording and
        // shareOnClick.
        val context = this

        view.findViewById<TextView>(AlbeDorIds.albedor_close).setOnClickListener { v -> stopAndDismiss(exoPlayer, dialog, v) }
        // Save and share act on the same path this dialog is playing; neither one closes the
        // dialog or stops the player.
        view.findViewById<Button>(AlbeDorIds.albedor_save).setOnClickListener {
                v -> deleteRecording(path, context,v) }
        view.findViewById<Button>(AlbeDorIds.albedor_share).setOnClickListener {
                v -> shareOnClick(context, path,v) }
    }
}
