/*
 * Shared billing behaviour for concrete payment implementations: it turns recovery outcomes into
 * toasts, builds button dialogs that settle a caller's Promise, and hands token consumption and
 * channel choice to activities. All UI uses the activity ActivityHelper reports as current at call
 * time. Subclasses must assign startPurchasePromise before queryOrderStatus runs, because that
 * method just returns it.
 */
package app.pay.billing

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import app.async.Promise
import app.async.Task2
import games.damo.albedor.logging.LogKt.debug
import app.dialog.ActivityHelper
import app.dialog.DialogUtil
import app.dialog.ToastUtil
import app.purchase.PaymentService
import games.damo.albedor.payment.entities.PayChannel
import games.damo.albedor.payment.entities.PayOrder
import games.damo.albedor.payment.entities.RecoveryAction
import games.damo.albedor.android.activity.AlbeDorPaymentChannelActivity
import games.damo.albedor.android.activity.AlbeDorWebActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sdk.kit.res.R

abstract class AbstractBilling: PaymentService{
    /** 发起支付时的订单 Promise */
    protected lateinit var startPurchasePromise: Promise<PayOrder>
    // 文案中的 XXXX 占位符替换为订单号
    private fun getFormattedString(textId: Int, orderId: String) : String {
        // Example: text "Order XXXX" with orderId "A1" gives "Order A1"; replace covers every
        // XXXX, and text without it is returned unchanged.
        val msg = ActivityHelper.getCurrentActivity().getString(textId)
        return if (msg.contains("XXXX")) {
            msg.replace("XXXX", orderId)
        } else {
            msg
        }
    }

    private fun showDialog(onPositive: (AlertDialog) -> Unit, onNegative: (AlertDialog) -> Unit, positiveTextId: Int, negativeTextId: Int, contentId: Int) {
        debug("AlbeDorBilling showDialog ${ActivityHelper.getCurrentActivity()}")
        // The work is posted to the main thread, so showDialog returns before the dialog exists
        // and the callbacks run later, on a tap.
        CoroutineScope(Dispatchers.Main).launch {
            val alertDialog = AlertDialog.Builder(ActivityHelper.getCurrentActivity()).create()
            // The dialog is shown first and its content then replaced by the billing layout; the
            // !! lookups below throw if that layout lacks any of the three ids.
            alertDialog.show()
            alertDialog.setContentView(R.layout.gk__popup_billing)
            // Neither an outside touch nor the back key closes it, so only a button can settle the
            // caller's Promise.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setCancelable(false)
            val positive = alertDialog.findViewById<TextView?>(R.id.gk__tvPositive)!!
            positive.text = ActivityHelper.getCurrentActivity().getString(positiveTextId)
            positive.setOnClickListener { onPositive(alertDialog) }
            val negative = alertDialog.findViewById<TextView?>(R.id.gk__tvNegative)!!
            // A negativeTextId of 0 hides the second button, and onNegative is then never
            // attached.
            if (negativeTextId == 0) {
                negative.visibility = View.GONE
            } else {
                negative.visibility = View.VISIBLE
                negative.text = ActivityHelper.getCurrentActivity().getString(negativeTextId)
                negative.setOnClickListener { onNegative(alertDialog) }
            }
            val content = alertDialog.findViewById<TextView?>(R.id.gk__tvContent)!!
            content.text = ActivityHelper.getCurrentActivity().getString(contentId)
        }
    }

    override fun acknowledgePurchase(type: RecoveryAction, order: PayOrder) {
        // Old-order outcomes insert the order id into the message, the other listed ones show
        // fixed text, and any unlisted action shows nothing.
        when (type) {
            RecoveryAction.PURCHASED_STATUS_PENDING -> ToastUtil.showResource(R.string.pendingPurchase)
            RecoveryAction.PURCHASED_STATUS_PENDING_OLD -> ToastUtil.showMessage(getFormattedString(textId = R.string.paymentID, order.orderId))
            RecoveryAction.ACKNOWLEDGED_FAILED_OLD -> ToastUtil.showMessage(getFormattedString(textId = R.string.confirmPayment, order.orderId))
            RecoveryAction.VERIFY_FAILED_OLD -> ToastUtil.showMessage(getFormattedString(textId = R.string.verifyReceiptFaild, order.orderId))
            RecoveryAction.VERIFY_FAILED -> ToastUtil.showResource(R.string.verifyReceiptFaild1)
            RecoveryAction.CONSUME_FAILED_CONNECT_CUSTOMER -> ToastUtil.showMessage(getFormattedString(textId = R.string.failedTransaction, order.orderId))
            RecoveryAction.CONSUME_SUCCESS_CONTINUE -> ToastUtil.showResource(R.string.successTransaction)
            else -> {}
        }
    }

    override fun queryOrderStatus(order: PayOrder): Task2<PayOrder> {
        // The order argument is ignored; since the property is lateinit, calling this before it is
        // assigned throws UninitializedPropertyAccessException.
        return startPurchasePromise
    }

    override fun consumeToken(url: String): Task2<Unit> {
        // Opens the url in a web screen with no toolbar and free rotation, returning that screen's
        // task.
        return AlbeDorWebActivity.start(ActivityHelper.getCurrentActivity(), url, noToolbar = true, useAnyOrientation = true)
    }

    override fun verifyPurchases(channelList: List<PayChannel>): Task2<PayChannel> {
        return AlbeDorPaymentChannelActivity.launcher.launch(ActivityHelper.getCurrentActivity(), channelList)
    }

    fun showRetryDialog(p: Promise<Unit>) {
        // Positive resolves p, negative rejects it with "User cancel"; each dismisses the dialog
        // before settling p.
        showDialog(
            {
                it.dismiss()
                p.resolve(Unit)
            },
            {
                it.dismiss()
                p.reject(Throwable("User cancel"))
            },
            R.string.attachPurchase,
            R.string.retry2,
            R.string.verifyReceiptFaild1,
        )
    }

    fun showConfirmDialog(p: Promise<Unit>) {
        // Same buttons and outcomes as showRetryDialog; only the message differs.
        showDialog(
            {
                it.dismiss()
                p.resolve(Unit)
            },
            {
                it.dismiss()
                p.reject(Throwable("User cancel"))
            },
            R.string.attachPurchase,
            R.string.retry2,
            R.string.purchaseConfirmContent,
        )
    }

    fun showDialogById(id: Int, p: Promise<Unit>) {
        // The callback ignores both arguments, so p is resolved however the verify dialog ends and
        // is never rejected here.
        DialogUtil.showVerifyDialog(ActivityHelper.getCurrentActivity().getString(id)).then { _, _ ->
            p.resolve(Unit)
        }
    }

    fun showDialogText(content: String, p: Promise<Unit>) {
        // Same as showDialogById but takes ready-made text instead of a resource id.
        DialogUtil.showVerifyDialog(content).then { _, _ ->
            p.resolve(Unit)
        }
    }
}
