/*
 * Captures the screen into an MP4 file and tells listeners when capture starts and stops.
 * onStartCommand reads the intent: result code 9 stops the current recording. Any other code
 * starts a recording on a background coroutine, which first tears down any earlier session. It
 * then gets a MediaProjection and routes a virtual display into a MediaRecorder surface. The
 * recorder, projection, virtual display and videoName are shared across threads and guarded by the
 * service's monitor. stopRecording releases the display, recorder and projection, then
 * finishRecording broadcasts "stop" and writes a JPEG thumbnail beside the video.
 */
package games.damo.albedor.android.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import games.damo.albedor.logging.LogKt.debug
import app.dialog.TimeFormatter
import org.cocos2dx.lua.R.drawable as DrawableIds
import org.cocos2dx.lua.R.string as StringIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream

/**
 * Records the screen through a MediaProjection into an MP4 file under the app's external files
 * "video" directory. It sends "start" and "stop" status intents with action
 * "com.albedor.screencast".
 */
class ScreenCastService : Service() {

    /**
     * A non-null recorder marks a session in progress; stopRecording stops the projection and
     * finishes the recording only when this is set.
     */
    private var recorder: MediaRecorder? = null

    private var mediaProjection: MediaProjection? = null

    private var virtualDisplay: VirtualDisplay? = null

    private var broadcastManager: androidx.localbroadcastmanager.content.LocalBroadcastManager? = null
    private var videoName = ""
    /**
     * Written on the main thread in onDestroy and read on the Default dispatcher, so it is
     * volatile to make the write visible to the coroutine.
     */
    @Volatile
    private var destroyed = false

    companion object {
        /**
         * Resolves to the app-specific external files root with "video" appended; onStartCommand
         * creates this single directory level with mkdir.
         */
        fun getVideoDirectory(context: Context): String {
            return "${context.getExternalFilesDir("")?.absolutePath}/video"
        }
    }

    // Broadcasts the stop status and saves a thumbnail named after the video and its duration
    private fun finishRecording() {
        debug("media recorder release endRecord")
        broadcastManager?.let {
            val statusIntent = Intent()
            statusIntent.action = "com.albedor.screencast"
            statusIntent.putExtra("status", "stop")
            it.sendBroadcast(statusIntent)
        }
        try {
            if (videoName.isEmpty()) {
                return
            }
            val file = File("${getVideoDirectory(this)}/$videoName")
            if (!file.exists()) {
                return
            }
            // The directory listing is filtered to thumbnails; a null listing throws here and is
            // absorbed by the outer catch, so no thumbnail is written.
            val files = File(getVideoDirectory(this)).listFiles().filter { it.name.contains(".jpg") }
            // Skip when a thumbnail for this video already exists
            val thumbnail = files.firstOrNull { it.name.startsWith(file.name.replace(".mp4", "") + "|") }
            if (thumbnail != null && thumbnail.exists()) {
                return
            }
            // The duration metadata is in milliseconds; it is formatted and appended after a "|",
            // e.g. "clip.mp4" becomes "clip|<formatted duration>.jpg", which is the prefix the
            // check above matches.
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(file.absolutePath)
                val durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                val duration = durationStr?.toLong()?.let { TimeFormatter.formatDuration(it) }
                val file2 = File("${getVideoDirectory(this)}/${videoName.replace(".mp4", "")}|$duration.jpg")
                debug("endRecord ${file2.absolutePath}")
                val outputStream = FileOutputStream(file2)
                try {
                    // The frame is written at JPEG quality 100; the stream and retriever are
                    // closed in finally blocks even if compression fails.
                    mmr.frameAtTime?.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream.flush()
                } finally {
                    outputStream.close()
                }
            } finally {
                mmr.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun stopRecording() {
        virtualDisplay?.release()
        virtualDisplay = null
        // The error listener is cleared first so a failure raised while stopping cannot re-enter
        // stopRecording. stop() throws if nothing was recorded; the finally block still resets,
        // releases and finishes.
        recorder?.let {
            it.setOnErrorListener(null)
            mediaProjection?.stop()
            try {
                it.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                it.reset()
                it.release()
                this.recorder = null
                mediaProjection?.run {
                    stop()
                    mediaProjection = null
                }
                finishRecording()
            }
        }
    }

    /**
     * Binding is not supported; the service is driven only through start intents.
     */
    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        super.onCreate()

        broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set before stopRecording so a start coroutine that has not yet taken the lock exits
        // instead of opening a new session.
        destroyed = true
        stopRecording()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId)
        }
        // A missing extra defaults to -1, which equals Activity.RESULT_OK, so such an intent takes
        // the start path.
        val resultCode = intent.getIntExtra("resultCode", -1)
        val data = intent.getParcelableExtra<Intent>("data")
        val videoDirectory = File(getVideoDirectory(this))
        if (!videoDirectory.exists()) {
            videoDirectory.mkdir()
        }
        // Result code 9 requests stopping the current recording
        if (resultCode == 9) {
            stopRecording()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelId = "ScreenRecorder"
                val channel = NotificationChannel(
                    channelId, "Foreground notification",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                val notificationManager = getSystemService(NotificationManager::class.java)
                notificationManager.createNotificationChannel(channel)

                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                val notification = notificationBuilder
                    .setContentText("")
                    .setContentTitle(getString(StringIds.app_name))
                    .setSmallIcon(DrawableIds.albedor_float_icon)
                    .build()
                // On Android O and above the service becomes a foreground service with
                // notification id 1003 before the projection is requested.
                startForeground(1003, notification)
            }
            // Locks the same monitor as the @Synchronized stopRecording, so stop requests and
            // error callbacks cannot interleave with setup. The lock is reentrant, so the nested
            // stopRecording call succeeds.
            CoroutineScope(Dispatchers.Default).launch { synchronized(this@ScreenCastService) {
                if (destroyed) return@launch
                stopRecording()
                try {
                    val mediaProjectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                    // A missing "data" extra throws here; the catch below only logs it, and no
                    // "start" broadcast is sent.
                    mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data!!)
                    val width = intent.getIntExtra("width", 1920)
                    val height = intent.getIntExtra("height", 1080)
                    // The dpi extra defaults to 1 when it is absent.
                    val density = intent.getIntExtra("dpi", 1)
                    val recorder = MediaRecorder()
                    recorder.reset()
                    recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
                    recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT)
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                    // The string template turns a missing "videoName" extra into the literal name
                    // "null".
                    videoName = "${intent.getStringExtra("videoName")}"
                    recorder.setOutputFile("${videoDirectory.absolutePath}/$videoName")
                    debug("create video${videoDirectory.absolutePath}/$videoName")
                    recorder.setVideoSize(width, height)
                    recorder.setVideoFrameRate(30)
                    // The bitrate is fixed and does not change with the requested width and
                    // height.
                    recorder.setVideoEncodingBitRate(16_588_800)
                    // The field is stored before prepare(), so if prepare throws, a later
                    // stopRecording still finds this recorder and releases it.
                    this@ScreenCastService.recorder = recorder
                    recorder.prepare()
                    // From Android 14 a projection refuses to capture before a callback is registered.
                    mediaProjection!!.registerCallback(object : MediaProjection.Callback() {}, Handler(Looper.getMainLooper()))
                    val display = mediaProjection!!.createVirtualDisplay(
                        "albedor-display", width, height, density,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                        recorder.surface, null, null
                    )
                    this@ScreenCastService.virtualDisplay = display
                    recorder.start()
                    // Installed only after start(); a runtime recorder error tears down the whole
                    // session through stopRecording, which waits for the lock.
                    recorder.setOnErrorListener { _, _, _ ->
                        stopRecording()
                    }
                    // "start" is broadcast only after the recorder has actually started; any
                    // earlier exception skips it.
                    broadcastManager?.let {
                        val statusIntent = Intent("com.albedor.screencast")
                        statusIntent.putExtra("status", "start")
                        it.sendBroadcast(statusIntent)
                    }
                } catch (e: Exception) {
                    e.message?.run {
                        debug("media recorder error: $this")
                    }
                }
            } }
        }
        return super.onStartCommand(intent, flags, startId)
    }
}
