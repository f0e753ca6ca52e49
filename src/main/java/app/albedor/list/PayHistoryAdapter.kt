/*
 * Binds payment orders to an expandable list in which tapping a row's title shows or hides its
 * detail section, with at most one row expanded at a time. onCreateViewHolder inflates and tints
 * the row. onBindViewHolder fills the name, price, time, status and detail fields and attaches the
 * copy and expand handlers. The shared selectedPosition decides which row is open on each bind.
 */
package app.albedor.list

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ThemeTinter
import app.dialog.ToastUtil
import org.cocos2dx.lua.R.layout as LayoutIds
import org.cocos2dx.lua.R.string as StringIds
import games.damo.gamekit.android.activity.AlbeDorPayHistoryActivity
import games.damo.albedor.payment.entities.PayOrder
import games.damo.albedor.payment.entities.PurchaseStatus
import java.text.SimpleDateFormat
import java.util.Locale

class PayHistoryAdapter(val activity: AlbeDorPayHistoryActivity, var data: List<PayOrder>) :
    RecyclerView.Adapter<PaymentViewHolder>() {

    /**
     * -1 means no row is expanded; any other value is the adapter position whose details are
     * visible.
     */
    var selectedPosition = -1

    private var listener: ItemClickListener<PayOrder>? = null


    fun setItemListener(listener: ItemClickListener<PayOrder>) {
        this.listener = listener
    }



    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        val item = data[position]

        // Rewards are appended only when non-empty and not "0": goods "Gems" with rewards "50"
        // shows "Gems+50", and with rewards "0" it shows just "Gems".
        val itemName = if (!item.virtualGoodsRewards
                .isEmpty() && item.virtualGoodsRewards != "0"
        ) item.virtualGoods + "+" + item.virtualGoodsRewards else item.virtualGoods

        holder.name.text = itemName
        holder.price.text = item.currency + "  " + item.amount
        val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
        // payTime holds seconds and is converted to milliseconds for the formatter, so "90"
        // becomes 90000 ms.
        holder.time.text = formatter.format(item.payTime.toLong() * 1000)

        val status = item.purchaseStatus()
        val statusStr: String?

        when (status) {
            // Only PURCHASED gets the purchased text; every other status shows the not-purchased
            // text.
            PurchaseStatus.PURCHASED -> statusStr = activity.getString(StringIds.albedor_pay_status_purchased)
            else -> statusStr = activity.getString(StringIds.albedor_pay_status_not_purchased)
        }

        holder.orderStatus.text = statusStr
        holder.server.text = item.merchantShopServerId
        holder.role.text = item.roleName
        holder.payway.text = item.channelName
        holder.id.text = item.orderId

        holder.copy.setOnClickListener { view ->
            val clipboard: ClipboardManager =
                activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the order id as plain text with no label, then confirms with a toast that
            // appends the id.
            val clip = ClipData.newPlainText(null, item.orderId)
            clipboard.setPrimaryClip(clip)
            ToastUtil.showMessage(activity.getString(StringIds.albedor_copied) + item.orderId)
        }

        holder.contentParent.visibility = if (selectedPosition == position) View.VISIBLE else View.GONE

        holder.titleParent.setOnClickListener { view ->
            if (selectedPosition == position) {
                holder.contentParent.visibility = View.GONE
                selectedPosition = -1
            } else {
                // Rebinding the previously open row makes it compare against the new
                // selectedPosition, so it collapses and only this row stays open.
                notifyItemChanged(selectedPosition)
                // If the item has not been selected, show the contents and update the selected position
                holder.contentParent.visibility = View.VISIBLE
                selectedPosition = position
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        val v =
            LayoutInflater.from(activity).inflate(LayoutIds.albedor_pay_history_item, parent, false)
        ThemeTinter.applyToTree(v)
        return PaymentViewHolder(v)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
