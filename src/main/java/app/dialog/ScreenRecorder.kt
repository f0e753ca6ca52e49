/*
 * Drives screen recording. requestCapture asks for microphone permission if needed, then opens the
 * system screen-capture consent screen with REQUEST_CODE. The host activity must forward its
 * onActivityResult here, which packs the consent result and screen metrics into an intent that
 * starts ScreenCastService. stopRecording stops that service. requestCapture and onActivityResult
 * share the requesting activity only through a WeakReference, so if that activity has been
 * collected, the result is dropped.
 */
package app.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Build
import albedor.facade.AlbeDorSdk
import androidx.core.content.ContextCompat
import games.damo.albedor.android.service.ScreenCastService
import games.damo.albedor.logging.LogKt.debug
import albedor.sdk.resources.R
import java.lang.ref.WeakReference

object ScreenRecorder {

    /**
     * onActivityResult ignores results that carry any other request code.
     */
    private const val REQUEST_CODE = 60002
    private var activityRef: WeakReference<Activity>? = null

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE -> {
                if (activityRef?.get() == null) return
                val activity = activityRef?.get()
                if (data == null || activity == null) {
                    // The failure toast is localized from the current activity's base context, not
                    // from the stored activity.
                    val languageContext =
                        ContextLocaleUpdater.instance.wrapContext(ActivityHelper.getCurrentActivity().baseContext)
                    ToastUtil.showMessage(languageContext.getString(R.string.albedor_vedio_recording_failed))
                    return
                }
                // Both branches put identical extras. From API 26 on, startForegroundService is
                // used, and the platform then requires ScreenCastService to call startForeground
                // promptly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    val service = Intent(activity, ScreenCastService::class.java)
                    service.putExtra("resultCode", resultCode)
                    service.putExtra("data", data)
                    service.putExtra("width", ScreenUtil.getScreenWidth(activity))
                    service.putExtra("height", ScreenUtil.getScreenHeight(activity))
                    service.putExtra("dpi", ScreenUtil.getRealMetrics(activity).densityDpi)
                    // The name is the current epoch milliseconds, so recordings started in
                    // different milliseconds get distinct files.
                    service.putExtra("videoName", "${System.currentTimeMillis()}.mp4")
                    activity.startService(service)
                } else {
                    val service = Intent(activity, ScreenCastService::class.java)
                    service.putExtra("resultCode", resultCode)
                    service.putExtra("data", data)
                    service.putExtra("width", ScreenUtil.getScreenWidth(activity))
                    service.putExtra("height", ScreenUtil.getScreenHeight(activity))
                    service.putExtra("dpi", ScreenUtil.getRealMetrics(activity).densityDpi)
                    service.putExtra("videoName", "${System.currentTimeMillis()}.mp4")
                    activity.startForegroundService(service)
                }
            }
        }
    }

    fun requestCapture(activity: Activity) {
        // This is stored before any prompt so onActivityResult can reach the activity later; each
        // call replaces the previous reference.
        activityRef = WeakReference(activity)
        val projectionManager =
            activity.getSystemService(
                Context.MEDIA_PROJECTION_SERVICE
            ) as MediaProjectionManager
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The capture prompt opens only after the permission request resolves successfully; on
            // rejection, only a debug line is logged and no capture starts.
            AlbeDorSdk.instance.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), true, arrayOf())
                .then { _, _ ->
                    activity.startActivityForResult(
                        projectionManager.createScreenCaptureIntent(),
                        REQUEST_CODE
                    )
                }
                .catchError { _, _ ->
                    debug("otherwise permission Manifest.permission.RECORD_AUDIO")
                }
        } else {
            activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CODE)
        }
    }

    /**
     * stopService matches the service by its component, so extras on this intent do not affect
     * which service is stopped.
     */
    fun stopRecording(context: Activity) {
        val service = Intent(context, ScreenCastService::class.java)
        service.putExtra("resultCode", 9)
        context.stopService(service)
    }
}
