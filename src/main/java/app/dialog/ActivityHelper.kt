/*
 * Holds static helpers that act on an Activity: checking whether a package is installed, showing a
 * progress dialog that cannot be dismissed, reading the current Activity from `AlbeDorBridge`, and
 * hiding the soft keyboard. All of it sits in the companion object, so callers use it without an
 * instance and no state is kept between calls.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar

import org.cocos2dx.lua.R

/**
 * Helpers around the current Activity: keyboard hiding, package
 * introspection, and a chromeless `showProgressDialog`.
 */
class ActivityHelper {

    companion object {

        // Consumes the back key so the progress dialog cannot be dismissed with it.
        private fun isBackKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            return keyCode == KeyEvent.KEYCODE_BACK
        }

        @Suppress("DEPRECATION")
        fun isPackageInstalled(context: Context, pkgName: String): Boolean {
            // Stays null when the lookup throws, so a package that is not installed gives false.
            var packageInfo: PackageInfo? = null
            try {
                packageInfo = context.packageManager.getPackageInfo(pkgName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return packageInfo != null
        }

        fun showProgressDialog(activity: Activity): Dialog? {
            // Returns null for a finishing or restricted Activity, so callers must handle a
            // missing dialog. A dialog that is returned stays up until the caller dismisses it.
            if (activity.isRestricted || activity.isFinishing) {
                return null
            }

            val dialog = Dialog(activity, R.style.progress_dialog)
            val progressbar = ProgressBar(activity)
            dialog.setContentView(progressbar)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            // Back is consumed by the listener, while other keys still reach the dialog.
            dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
                isBackKey(dialog, keyCode, event)
            })
            dialog.show()

            return dialog
        }

        fun getCurrentActivity(): Activity {
            return AlbeDorBridge.instance.currentActivity
        }

        fun hideKeyboard(activity: Activity) {
            val view = activity.currentFocus
            // Does nothing when no view has focus, because the window token comes from that view.
            if (null != view) {
                val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // With `HIDE_NOT_ALWAYS`, the keyboard stays up if it was shown with
                // `SHOW_FORCED`.
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }
}
