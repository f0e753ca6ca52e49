package app.dialog

import android.content.res.Resources
import android.widget.Toast

import kotlin.UninitializedPropertyAccessException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Coroutine-friendly [Toast] helper. Marshals the show onto the main
 * thread (Toast can only be created from a Looper-having thread) and
 * silently drops the message if the game is currently in background.
 *
 * All paths are "fire and forget".
 */
object ToastUtil {

    /** The object under the name its callers use. */
    @JvmField
    val shared: ToastUtil = this

    fun showMessage(message: String, duration: Int = Toast.LENGTH_LONG) {
        // Each call gets its own unscoped coroutine that nothing cancels; the toast appears after
        // this returns.
        CoroutineScope(Dispatchers.Main).launch {
            showToast(message, duration)
        }
    }

    fun showResource(resId: Int, duration: Int = Toast.LENGTH_LONG) {
        CoroutineScope(Dispatchers.Main).launch {
            val message: String
            try {
                val activity = ActivityHelper.getCurrentActivity()
                message = activity.getString(resId)
            } catch (e: Resources.NotFoundException) {
                e.printStackTrace()
                return@launch
            } catch (e: UninitializedPropertyAccessException) {
                e.printStackTrace()
                return@launch
            }
            showToast(message, duration)
        }
    }

    private fun showToast(message: String, duration: Int) {
        val app = AlbeDorBridge.instance
        // The background check runs at show time on the main thread, not when the message was
        // requested.
        if (!app.inBackground) {
            Toast.makeText(app.application, message, duration).show()
        }
    }
}
