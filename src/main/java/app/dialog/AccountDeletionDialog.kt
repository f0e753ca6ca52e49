package app.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.async.Promise
import app.async.Task2
import org.cocos2dx.lua.R

/**
 * Tells a player who logs in that the account is scheduled for deletion. The task resolves when
 * the notice is closed.
 */
object AccountDeletionDialog {

    fun show(activity: Activity): Task2<Unit> =
        showNotice(activity, R.string.albedor_deregister_pending) { DialogConfirmListener(it) }

    @JvmStatic
    fun onExitClick(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    /** A message with one button, whose click listener is made for the dialog. */
    internal fun showNotice(activity: Activity, message: Int, listener: (AlertDialog) -> View.OnClickListener): Task2<Unit> {
        val task = Promise<Unit>()
        activity.runOnUiThread {
            val view = LayoutInflater.from(activity).inflate(R.layout.albedor_dialog_notice, null)
            view.findViewById<TextView>(R.id.albedor_dialog_message).setText(message)
            val dialog = AlertDialog.Builder(activity).setView(view).setCancelable(false).create()
            dialog.setOnDismissListener { task.resolve(Unit) }
            view.findViewById<View>(R.id.albedor_dialog_button).setOnClickListener(listener(dialog))
            dialog.show()
        }
        return task
    }
}
