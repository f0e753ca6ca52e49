package app.dialog

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.async.Promise
import app.async.Task2
import org.cocos2dx.lua.R
import kotlin.system.exitProcess

/**
 * A message after which the game cannot go on (play time used up, curfew, login blocked): its
 * one button closes the game.
 */
object ExitDialog {

    fun show(activity: Activity, message: String): Task2<Unit> {
        val task = Promise<Unit>()
        activity.runOnUiThread {
            AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.albedor_exit_game, LoginDialogClickListener(task))
                .show()
        }
        return task
    }

    /** Settles the task, closes the SDK screens and ends the process. */
    @JvmStatic
    fun onExitClick(promise: Promise<Unit>, dialog: DialogInterface, which: Int): Nothing {
        dialog.dismiss()
        promise.resolve(Unit)
        AlbeDorBridge.finishGameActivities()
        exitProcess(0)
    }
}
