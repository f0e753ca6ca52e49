/*
 * After a store purchase, passes each server error code through the remote config's onOrderError
 * and checks the message of the dialog it shows. It then passes two recovery actions through
 * acknowledgePurchase and checks their toasts. For each code the test waits for a new dialog that
 * is showing, compares its message, presses the positive button and waits for the returned task to
 * be fulfilled. Codes are therefore handled strictly one after another.
 */
package org.cocos2dx.lua

import android.content.DialogInterface
import app.async.Task2
import app.dialog.AlbeDorBridge
import app.player.ApiException
import games.damo.albedor.payment.entities.PayOrder
import games.damo.albedor.payment.entities.RecoveryAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaymentErrorsTest {
    /** After a store purchase: the server's refusals as the order request hands them on, and the recovery notes. */
    @Test
    fun paymentErrorsShowTheirDialogsAndRecoveryShowsToasts() {
        GameHost.launch()
        GameHost.player()
        PaymentSteps.buy("gem_60", 0)
        GameHost.await { ShadowToast.getTextOfLatestToast() != null }
        val billing = AlbeDorBridge.instance.baseAlbeDor.getEngineInstance().remoteConfig
        val app = RuntimeEnvironment.getApplication()
        // Expected texts come from the app's string resources; for 4004 the $mark$ placeholder
        // becomes 5.00, the third argument given to ApiException below, so the dialog must carry
        // that amount.
        val dialogs = mapOf(
            1100003 to app.getString(R.string.albedor_pay_error_server),
            1100004 to app.getString(R.string.albedor_pay_error_auth),
            1100008 to app.getString(R.string.albedor_pay_store_confirm_title),
            4002 to app.getString(R.string.albedor_pay_anti_3006),
            4003 to app.getString(R.string.albedor_pay_anti_3040),
            4004 to app.getString(R.string.albedor_pay_anti_4004).replace("\$mark\$", "5.00"),
            4005 to app.getString(R.string.albedor_pay_anti_4000),
            4006 to app.getString(R.string.albedor_pay_anti_4002),
        )
        for ((code, text) in dialogs) {
            // The previous latest dialog is kept so that the wait can tell a new dialog from the
            // one the last code left behind.
            val before = ShadowAlertDialog.getLatestAlertDialog()
            val task = billing.onOrderError(ApiException("refused", code, "5.00").toSpecificException(), PayOrder(""))
            GameHost.await { ShadowAlertDialog.getLatestAlertDialog().let { it != before && it.isShowing } }
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("code $code", text, shadowOf(dialog).message.toString())
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The next code starts only after this task is fulfilled, so two dialogs never compete
            // for the latest-dialog slot.
            GameHost.await { task.state == Task2.State.FULFILLED }
        }
        val toasts = mapOf(
            RecoveryAction.VERIFY_FAILED_OLD to app.getString(R.string.verifyReceiptFaild).replace("XXXX", "AD42"),
            RecoveryAction.CONSUME_SUCCESS_CONTINUE to app.getString(R.string.successTransaction),
        )
        for ((action, text) in toasts) {
            billing.acknowledgePurchase(action, PayOrder("AD42"))
            GameHost.await { ShadowToast.getTextOfLatestToast() == text }
        }
    }
}
