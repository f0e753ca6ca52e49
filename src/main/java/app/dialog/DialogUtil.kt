package app.dialog

import android.app.Activity
import android.app.AlertDialog

import app.async.Promise
import app.async.Task2
import games.damo.albedor.android.activity.AlbeDorWebActivity

import org.cocos2dx.lua.R

/**
 * The payment dialogs. Each is built on the activity's UI thread, so it may be asked for from any
 * thread, and settles its task when the player presses a button.
 */
class DialogUtil {

    companion object {

        /**
         * Asks whether to check the delivery of a paid order once more: confirm resolves the task,
         * cancel rejects it with "User cancel".
         */
        fun showDelivery(activity: Activity): Task2<Unit> {
            val task = Promise<Unit>()
            activity.runOnUiThread {
                AlertDialog.Builder(activity)
                    .setMessage(R.string.albedor_pay_delivery_check)
                    .setCancelable(false)
                    .setPositiveButton(R.string.albedor_confirm) { _, _ -> task.resolve(Unit) }
                    .setNegativeButton(R.string.albedor_cancel) { _, _ -> task.reject(Throwable("User cancel")) }
                    .show()
            }
            return task
        }

        /**
         * Shows the message messageRes under an optional title. When url is not empty, a second
         * button (linkText, or a default label) opens it in the web activity. The task resolves
         * once the dialog closes, whichever way.
         */
        fun showMessage(
            url: String,
            messageRes: Int,
            title: String? = null,
            linkText: String? = null,
            cancelable: Boolean = false,
            buttonRes: Int = 0
        ): Task2<Unit> {
            val task = Promise<Unit>()
            val activity = ActivityHelper.getCurrentActivity()
            activity.runOnUiThread {
                val builder = AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(messageRes)
                    .setCancelable(cancelable)
                    .setPositiveButton(if (buttonRes != 0) buttonRes else R.string.albedor_confirm, null)
                    .setOnDismissListener { task.resolve(Unit) }
                if (url.isNotEmpty()) {
                    builder.setNeutralButton(linkText ?: activity.getString(R.string.albedor_pay_open_link)) { _, _ ->
                        AlbeDorWebActivity.start(activity, url)
                    }
                }
                builder.show()
            }
            return task
        }

        /** Shows text with one button; the task resolves once the dialog closes. */
        fun showVerifyDialog(text: String): Task2<Unit> {
            val task = Promise<Unit>()
            val activity = ActivityHelper.getCurrentActivity()
            activity.runOnUiThread {
                AlertDialog.Builder(activity)
                    .setMessage(text)
                    .setCancelable(false)
                    .setPositiveButton(R.string.albedor_confirm, null)
                    .setOnDismissListener { task.resolve(Unit) }
                    .show()
            }
            return task
        }
    }
}
