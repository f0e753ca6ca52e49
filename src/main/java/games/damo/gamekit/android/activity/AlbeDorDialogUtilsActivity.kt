/*
 * Shows the agreement dialogs in a dedicated activity and reports the user's choice through a
 * Promise shared in the companion object. show() stores a fresh Promise, starts this activity from
 * the current one with a SHOW_TYPE extra, and returns that Promise; onCreate picks the dialog from
 * the extra and rejects the Promise for unknown types. Agreeing on either dialog runs the purchase
 * query, resolves a pending Promise and finishes. Rejecting the first dialog opens a second one,
 * and rejecting that rejects the Promise, finishes game activities and ends the process.
 */
package games.damo.gamekit.android.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton

import org.cocos2dx.lua.R.id as AlbeDorIds
import org.cocos2dx.lua.R.layout as LayoutIds
import org.cocos2dx.lua.R.string as StringIds

import app.dialog.ActivityHelper
import app.dialog.ContextLocaleUpdater
import app.dialog.AlbeDorBridge
import app.dialog.ThemeTinter

import app.async.Promise
import app.async.Task2 as Task

import app.tracking.EventSender

import games.damo.albedor.android.view.PolicyTextView
import games.damo.albedor.android.activity.AuthActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.system.exitProcess

class AlbeDorDialogUtilsActivity : AuthActivity() {

    companion object {
        /**
         * One request is held at a time; a new show() replaces it, and the earlier Promise is
         * never settled by these dialogs.
         */
        private var promise: Promise<Unit>? = null

        fun getPromise() = promise

        fun setPromise(value: Promise<Unit>?) {
            promise = value
        }

        /**
         * 拉起对应弹窗的 Activity。
         *
         * @return Promise 在用户点击同意后 resolve，拒绝则 reject。
         */
        fun show(showType: String): Task<Unit> {
            // Stored before the activity starts so onCreate of the new instance finds it.
            setPromise(Promise<Unit>())
            ActivityHelper.getCurrentActivity().startActivity(
                Intent(
                    ActivityHelper.getCurrentActivity(),
                    AlbeDorDialogUtilsActivity::class.java
                ).putExtra("SHOW_TYPE", showType)
            )
            // The Promise is returned as the Task type this function declares.
            return getPromise()!!
        }
    }

    private fun showConfirmAgreementDialog() {
        CoroutineScope(Dispatchers.Main).launch {
            // A 500 ms delay on the main dispatcher comes before the dialog is built.
            delay(500)
            // Layout and strings come from the locale-wrapped context, while the dialog itself is
            // built on the activity.
            val ctx = ContextLocaleUpdater.instance.wrapContext(this@AlbeDorDialogUtilsActivity)
            val contentView = LayoutInflater.from(ctx)
                .inflate(LayoutIds.agreement_dialog, null)
            val policyTextView =
                contentView.findViewById<PolicyTextView>(AlbeDorIds.policy_text)
            policyTextView.setContent(ctx.getString(StringIds.albedor_agreement_dialog_content_1))

            val alertDialog: AlertDialog = AlertDialog.Builder(this@AlbeDorDialogUtilsActivity).create()
            val window: Window? = alertDialog.getWindow()
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent)
            }
            // Zero spacing on every side lets the layout fill the transparent window.
            alertDialog.setView(contentView, 0, 0, 0, 0)
            alertDialog.setCanceledOnTouchOutside(false)
            // Neither outside touches nor back close it, so only the two buttons end the dialog.
            alertDialog.setCancelable(false)
            alertDialog.show()
            ThemeTinter.applyToTree(contentView)
            EventSender.getInstance().sendEvent("Dialog_confirm_agreement")

            val btnAgree: AppCompatButton =
                contentView.findViewById(AlbeDorIds.agree_button)
            btnAgree.setOnClickListener { view ->
                EventSender.getInstance()
                    .sendEvent("Dialog_confirm_agreement_agree")
                AlbeDorBridge.instance.baseAlbeDor.queryHuaweiPurchases()
                alertDialog.dismiss()
                getPromise()?.let {
                    // Only a pending Promise is resolved; one already settled elsewhere is left
                    // unchanged.
                    if (it.state == Task.State.PENDING) {
                        it.resolve(Unit)
                    }
                }
                finish()
            }
            val btnReject: View = contentView.findViewById(AlbeDorIds.reject_button)

            btnReject.setOnClickListener { view ->
                EventSender.getInstance()
                    .sendEvent("Dialog_confirm_agreement_disagree")
                alertDialog.dismiss()
                AlbeDorBridge.instance.baseAlbeDor.getSessionManager().logEvent("sdk_reject_agreement", null)
                getPromise()?.let {
                    if (it.state == Task.State.PENDING) {
                        // A pending Promise leads to the second dialog; with no Promise or a
                        // settled one, the activity just finishes.
                        showSecondAgreementDialog(it)
                    } else {
                        finish()
                    }
                } ?: finish()
            }
        }
    }

    /**
     * Uses the same layout with the second content text and a relabelled reject button; its
     * outcome settles the Promise passed in.
     */
    private fun showSecondAgreementDialog(reject2Promise: Promise<Unit>) {
        val ctx = ContextLocaleUpdater.instance.wrapContext(this@AlbeDorDialogUtilsActivity)
        val contentView = LayoutInflater.from(ctx)
            .inflate(LayoutIds.agreement_dialog, null)
        val policyTextView =
            contentView.findViewById<PolicyTextView>(AlbeDorIds.policy_text)
        policyTextView.setContent(ctx.getString(StringIds.albedor_agreement_dialog_content_2))

        val alertDialog: AlertDialog = AlertDialog.Builder(this@AlbeDorDialogUtilsActivity).create()
        val window: Window? = alertDialog.getWindow()
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        alertDialog.setView(contentView, 0, 0, 0, 0)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        alertDialog.show()
        ThemeTinter.applyToTree(contentView)

        val btnAgree: AppCompatButton = contentView.findViewById(AlbeDorIds.agree_button)
        btnAgree.setOnClickListener { view ->
            alertDialog.dismiss()
            AlbeDorBridge.instance.baseAlbeDor.queryHuaweiPurchases()
            if (reject2Promise.state == Task.State.PENDING) {
                reject2Promise.resolve(Unit)
            }
            finish()
        }

        val btnReject: AppCompatButton = contentView.findViewById(AlbeDorIds.reject_button)
        btnReject.setText(ctx.getString(StringIds.reject_and_exit))
        btnReject.setOnClickListener { view ->
            alertDialog.dismiss()
            if (reject2Promise.state == Task.State.PENDING) {
                reject2Promise.reject(Throwable("User reject"))
            }
            AlbeDorBridge.instance.finishGameActivities()
            // Finishes game activities through the bridge, then ends the process with status 0.
            exitProcess(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a SHOW_TYPE extra nothing happens: the activity stays open and the Promise stays
        // pending.
        this.intent.getStringExtra("SHOW_TYPE")?.let { showTypeName ->
            when (showTypeName) {
                "showConfirmAgreementDialog" -> showConfirmAgreementDialog()
                else -> {
                    // Unlike the button handlers, this rejects without checking whether the
                    // Promise is still pending.
                    getPromise()?.reject(Throwable("Dialog not show"))
                    finish()
                }
            }
        }
    }
}
