/*
 * Feeds a list widget with saved login profiles, inflating a fresh row for every position and
 * marking which saved account matches the signed-in user. getView picks the row layout and tints
 * it. It then wires clicks to the listener set through setItemListener, and fills in the platform
 * icon, an expiry note and a display name from formatListItemText. Rows whose uuid is "0" get only
 * the layout and the click handler. The expiry note reads the live current user from
 * AlbeDorBridge, so each row reflects that user at the moment it is built.
 */
package app.albedor.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialog.AlbeDorBridge
import app.dialog.DeviceInfo
import app.dialog.ThemeTinter
import org.cocos2dx.lua.R.id as AlbeDorIds
import org.cocos2dx.lua.R.layout as LayoutIds
import org.cocos2dx.lua.R.string as StringIds
import games.damo.albedor.entities.Platform
import games.damo.albedor.entities.UserProfile

class LoginHistoryAdapter(
    val activity: Context,
    private val data: List<UserProfile>
) : BaseAdapter() {

    /**
     * Must be set through setItemListener before any row is clicked, because reading an unset
     * lateinit property throws.
     */
    private lateinit var itemListener: ItemClickListener<UserProfile>

    fun setItemListener(listener: ItemClickListener<UserProfile>) {
        itemListener = listener
    }

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): Any = data[position]

    /**
     * Uses the position as the id, so an id stays tied to a profile only while the list order does
     * not change.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // 获取LayoutInflater实例
        val inflater = LayoutInflater.from(activity)

        // The final position always uses the alternate layout, whatever profile it holds; with a
        // single entry, that entry gets it.
        val viewRoot = if (position == count - 1) {
            // 如果是最后一项，inflate另一个布局
            inflater.inflate(LayoutIds.albedor_login_history_item_other, parent, false)
        } else {
            // Inflate the view from the layout
            inflater.inflate(LayoutIds.albedor_login_history_item, parent, false)
        }
        ThemeTinter.applyToTree(viewRoot)
        val item = data[position]

        viewRoot.setOnClickListener { view ->
            itemListener.onItemClick(view, item)
        }

        // Such profiles skip the icon, tag, expiry and name binding and keep the layout's default
        // content.
        if (item.uuid == "0") {
            return viewRoot
        }

        // Get the resource ID of the drawable
        val logoName = item.platform.label

        // A platform label L maps to the drawable "albedor_common_logo_L"; device logins use the
        // float icon instead.
        val drawableName = if (Platform.DEVICE == item.platform) {
            // 游客登录
            "albedor_float_icon"
        } else {
            "albedor_common_logo_" + logoName
        }
        // getIdentifier returns 0 when no drawable has that name, and the check further down then
        // leaves the icon view without a background.
        val resourceId = activity.resources.getIdentifier(drawableName, "drawable", activity.packageName)

        viewRoot.findViewById<TextView>(AlbeDorIds.albedor_login_history_tag).visibility = View.GONE

        val albeDor = AlbeDorBridge.baseAlbeDor
        val currentUser = albeDor.currentUser

        val expiredTV = viewRoot.findViewById<TextView>(AlbeDorIds.albedor_login_history_expired)
        // The expired label shows only when a current user exists, has this row's platform and
        // player id, and reports an invalid player token; every other path hides it.
        if (currentUser != null
            && currentUser.platform == item.platform) {
           if (AlbeDorBridge.baseAlbeDor.currentUser?.playerId == item.playerId) {
                if (!AlbeDorBridge.baseAlbeDor.currentUser?.isPlayerTokenValid!!) {
                    expiredTV.text = activity.resources.getString(StringIds.albedor_login_expired)
                    expiredTV.visibility = View.VISIBLE
                } else {
                    expiredTV.visibility = View.GONE
                }
           } else{
               expiredTV.visibility = View.GONE
            }
        } else {
            expiredTV.visibility = View.GONE
        }

        if (resourceId != 0) {
            val drawable = ContextCompat.getDrawable(activity, resourceId)
            val imageView = viewRoot.findViewById<ImageView>(AlbeDorIds.albedor_login_history_icon)
            imageView.background = drawable
        }

        viewRoot.findViewById<TextView>(AlbeDorIds.albedor_login_history_name).text = formatListItemText(item)

        return viewRoot
    }

    /**
     * Text shown for a login history entry: guest text for devices, a formatted number for phones.
     */
    private fun formatListItemText(item: UserProfile): String = when (item.platform) {
        Platform.DEVICE -> activity.resources.getString(StringIds.albedor_guest)
        // A nickname that is empty, or is the literal text "null" after trimming, falls back to
        // the guest string.
        Platform.QOOAPP -> if (item.nickname.isEmpty() || "null" == item.nickname.trim()) {
            activity.resources.getString(StringIds.albedor_guest)
        } else item.nickname
        Platform.PHONE -> DeviceInfo.formatPhoneNumber(item.nickname)
        else -> item.nickname
    }
}
