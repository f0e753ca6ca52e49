/*
 * Copies a recorded video into the device gallery. saveVideoChecked makes sure write-storage
 * permission is held, requesting it through AlbeDorSdk when missing, before calling
 * saveVideoToAlbum. saveVideoToAlbum works on the IO dispatcher. It copies the file into
 * DCIM/Camera when that folder exists, inserts a MediaStore row built by buildVideoValues, and on
 * Q and later also streams the bytes into that row. It then broadcasts a media scan and shows a
 * toast. Both copies go through copyFileTo, which always closes the stream it is given.
 */
package app.dialog

import android.Manifest
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import albedor.facade.AlbeDorSdk
import games.damo.albedor.logging.LogKt.debug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.cocos2dx.lua.R.string as StringIds
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream

object VideoUtil {

    /**
     * 扫描视频到系统图库
     */
    private fun saveVideoToAlbum(videoFile: String, context: Context) {

        try {
            // The launch returns at once, so the surrounding try covers only starting the
            // coroutine, not the work inside it.
            CoroutineScope(Dispatchers.IO).launch {

                val dir =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absoluteFile.path + "/Camera/"

                var newPath: String? = null

                if (File(dir).exists()) {
                    debug("Camera filedir exit")
                    // The name is the current time in milliseconds directly followed by
                    // "screen_video.mp4", with no separator.
                    newPath = dir + System.currentTimeMillis() + "screen_video.mp4"
                    try {
                        copyFileTo(videoFile,
                            FileOutputStream(File(newPath))
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // After a failed copy, newPath is cleared so the source file is the one
                        // described and scanned instead.
                        newPath = null
                    }
                }

                // This is the Camera copy when one was made, otherwise the source file; its name,
                // size and path feed the media values.
                val file = File(newPath?:videoFile)
                val current = System.currentTimeMillis()
                val values = buildVideoValues(file, current)

                val resolver: ContentResolver = context.getContentResolver()
                // The insert may return null, in which case no bytes are streamed on Q and later.
                val insertUri: Uri? = resolver.insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values
                )

                // On Q and later the source bytes go into the new row as well, so a DCIM copy made
                // above exists alongside it. Below Q the row only refers to the file path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (insertUri != null) {
                        val outputStream = context.contentResolver.openOutputStream(insertUri)
                        if (outputStream != null) {
                            copyFileTo(videoFile, outputStream)
                        }
                    }
                }
                // The scan broadcast is sent on every version, for whichever file was chosen
                // above.
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                // The toast is shown whenever the coroutine gets here, whatever the copy results
                // were.
                ToastUtil.showResource(StringIds.videoSaved)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns false when the source is missing or a read or write throws. In every case, out is
     * closed here as well, so callers cannot reuse it.
     */
    fun copyFileTo(oldPath: String, out: OutputStream): Boolean {
        var bs: ByteArray?
        var length: Int
        try {
            if (File(oldPath).exists()) {
                bs = ByteArray(1444)
                length = 0
                FileInputStream(oldPath).use { fs ->
                    while (fs.read(bs).also { length = it } != -1) {
                        out.write(bs, 0, length)
                    }
                }
            } else {
                debug("文件不存在")
                // The early return still passes through the finally below, so out is closed on
                // this path too.
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            try {
                out.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return true
    }

    /**
     * All three date columns get the same paramLong, and the keys are MediaStore column names
     * given as raw strings.
     */
    fun buildVideoValues(
        paramFile: File,
        paramLong: Long
    ): ContentValues {
        val localContentValues = ContentValues()
        localContentValues.put("title", paramFile.name)
        localContentValues.put("_display_name", paramFile.name)
        localContentValues.put("mime_type", "video/mp4")
        localContentValues.put("datetaken", paramLong)
        localContentValues.put("date_modified", paramLong)
        localContentValues.put("date_added", paramLong)
        debug("!!!!!!~ " + paramFile.absolutePath)
        localContentValues.put("_data", paramFile.absolutePath)
        // From Q the media store places the file itself and refuses a "_data" path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) localContentValues.remove("_data")
        // The size is the file's length at this moment; File.length gives 0 for a file that does
        // not exist.
        localContentValues.put("_size", paramFile.length())
        return localContentValues
    }

    /**
     * With the permission already held, the video is saved at once. Otherwise the permission is
     * requested for the current activity, the save runs only in the then branch, and a refusal is
     * only logged.
     */
    fun saveVideoChecked(videoFile: String, context: Context) {
        val hasWriteStoragePerm =
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        if (hasWriteStoragePerm) {
            saveVideoToAlbum(videoFile, context)
        } else {
            //没权限，先申请
            AlbeDorSdk.instance.requestPermissions(ActivityHelper.getCurrentActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), true, arrayOf())
                .then { _, _ ->
                    saveVideoToAlbum(videoFile, context)
                }.catchError { _, _ ->
                    debug("permission otherwise")
                }
        }
    }
}
