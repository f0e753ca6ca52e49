package app.dialog

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.async.Task2
import org.cocos2dx.lua.R

/**
 * Tells a player who logs in that the account deletion failed, because payments are open or
 * subscriptions still run. The task resolves when the notice is closed.
 */
object DeletionFailedDialog {

    fun show(activity: Activity): Task2<Unit> =
        AccountDeletionDialog.showNotice(activity, R.string.albedor_deregister_failed) { DialogCancelListener(it) }

    @JvmStatic
    fun onExitClick(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }
}
