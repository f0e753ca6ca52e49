/*
 * Shows the player's linked sign-in platforms as a list and lets them link the missing ones.
 * loadAccountInfo fetches the connections through AlbeDorBridge and hands them to the view model.
 * The observer that onCreate registers on getAccounts() calls onPlatformsLoaded, which rebuilds
 * the rows, and renderPlatforms is reached only through that path. Tapping an unlinked row starts
 * the bind flow, and a successful bind calls loadAccountInfo again.
 */
package games.damo.gamekit.android.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide

import games.damo.gamekit.R

import app.async.Promise
import app.dialog.DeviceInfo
import app.dialog.AlbeDorBridge
import app.dialog.ThemeTinter
import app.dialog.ToastUtil
import app.tracking.EventSender
import app.ui.account.LinkedAccountsViewModel as AccountInfoViewModel

import games.damo.albedor.android.view.ResizableImageView
import games.damo.albedor.entities.LoginType
import games.damo.albedor.entities.Platform
import games.damo.albedor.entities.PlatformConnectionInfo
import games.damo.albedor.logging.LogKt.info

import java.util.Locale

class AlbeDorAccountInfoActivity : AlbeDorBaseActivity() {

    private lateinit var viewModel: AccountInfoViewModel

    /**
     * Shows the progress dialog, which renderPlatforms hides at its end. A failed request leaves
     * list empty, but whenFinally still passes it to the view model.
     */
    private fun loadAccountInfo() {
        setProgressDialogVisible(true)
        info("getUserPlatformConnects -> getAccountInfo ->")
        var list = listOf<PlatformConnectionInfo>()
        val promise = AlbeDorBridge.instance.baseAlbeDor.platformConnects()
        // += on a read-only List builds a new list and reassigns the captured variable, which is
        // why list is a var.
        promise.then { _, it ->
            list += it
            info("getUserPlatformConnects -> then -> ${list.size} -> ${Thread.currentThread().name}")
        }
        promise.catchError { _, it ->
            info("getUserPlatformConnects -> otherwise -> ${it.message} -> ${Thread.currentThread().name}")
        }
        // Runs after either outcome, and the view model call is posted to the UI thread.
        promise.whenFinally {
            runOnUiThread {
                info("getUserPlatformConnects -> eventually ->  -> ${Thread.currentThread().name}")
                viewModel.fillMissingAccounts(list)
            }
        }
    }

    private fun onPlatformsLoaded(list: List<PlatformConnectionInfo>) {

        renderPlatforms(list)

        findViewById<TextView>(R.id.albedor_account_info_tip).visibility = View.VISIBLE
        info("getUserPlatformConnects -> then -> viewModel.getUsers().observe")
    }

    private fun renderPlatforms(list: List<PlatformConnectionInfo>) {

        // Clearing first keeps a reload after binding from duplicating rows.
        if (findViewById<LinearLayout>(R.id.albedor_account_info_layout).childCount > 0) {
            findViewById<LinearLayout>(R.id.albedor_account_info_layout).removeAllViews()
        }
        for (connectedInfo in list) {
            val view = layoutInflater.inflate(
                R.layout.albedor_item_account_info,
                findViewById<LinearLayout>(R.id.albedor_account_info_layout), false
            )
            val label = connectedInfo.platform.label
            val icon =
                if (Platform.DEVICE == connectedInfo.platform) "albedor_float_icon" else "albedor_common_logo_$label"
            // getIdentifier returns 0 when the drawable is missing, and the item's own background
            // is then kept. For example, label "line" looks up albedor_common_logo_line.
            val iconId = resources.getIdentifier(icon, "drawable", packageName)
            if (iconId != 0) {
                view.findViewById<TextView>(R.id.albedor_account_item_icon).background = ContextCompat.getDrawable(this, iconId)
            }
            // For example, "google" becomes "Google" and "qooapp" becomes "QooApp", "phone" and
            // "email" use string resources, and any other label is upper-cased, so "vk" becomes
            // "VK".
            view.findViewById<TextView>(R.id.albedor_account_item_name).text = if (!label.isEmpty() && (label == "google" || label == "facebook" || label == "line" || label == "twitter")) label[0].uppercaseChar() + label.substring(1) else if (label == "qooapp") "QooApp" else if (label == "phone") getString(
                R.string.albedor_hint_phone
            ) else if (label == "email") getString(R.string.albedor_hint_email) else label.uppercase(
                Locale.ROOT
            )
            // 已绑定
            if (!TextUtils.isEmpty(connectedInfo.nickname)) {
                view.findViewById<TextView>(R.id.albedor_account_item_account).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.albedor_account_item_account).text = when (connectedInfo.platform) {
                    // Linked rows show the uuid, not the nickname. Phone numbers go through
                    // formatPhoneNumber, and a QooApp uuid that is empty or the text "null" is
                    // replaced by the albedor_nickname string.
                    Platform.PHONE -> DeviceInfo.formatPhoneNumber((connectedInfo.uuid))
                    Platform.QOOAPP -> {
                        if (connectedInfo.uuid.isEmpty() || connectedInfo.uuid.trim() == "null") {
                            resources.getString(R.string.albedor_nickname)
                        } else connectedInfo.uuid
                    }
                    else -> {
                        connectedInfo.uuid
                    }
                }
            } else {
                // A row without a nickname counts as unlinked: it shows the connect label and
                // opens the bind flow on tap.
                view.findViewById<TextView>(R.id.albedor_account_item_connect).visibility = View.VISIBLE
                view.setOnClickListener { openBindPlatform(connectedInfo.platform) }
            }
            findViewById<LinearLayout>(R.id.albedor_account_info_layout).addView(view)
            // Because the layout was cleared above, childCount equals list.size only after the
            // last row is added. With three entries, the third add hides the divider of child 2.
            if (findViewById<LinearLayout>(R.id.albedor_account_info_layout).childCount == list.size) {
                findViewById<LinearLayout>(R.id.albedor_account_info_layout).getChildAt(list.size - 1)
                    .findViewById<View>(R.id.albedor_account_item_divider).visibility = View.GONE
            }
        }
        // Runs even when list is empty, closing the dialog opened by loadAccountInfo.
        setProgressDialogVisible(false)
        val contentView = findViewById<LinearLayout>(R.id.albedor_account_info_layout)
        // Tinting runs after all rows exist, so the new rows are included.
        ThemeTinter.applyToTree(contentView)
    }

    private fun openBindPlatform(platform: Platform) {
        EventSender.getInstance().sendEvent("user_center_connect_action",
            mapOf(
                "link_platform" to platform.label
            )
        )
        // Each linkable platform maps to its matching LoginType. DEVICE, APPLE, GAME_CENTER and
        // any other value get an already rejected promise with the message "no platform", which
        // the catchError handler below shows as a toast.
        val promise = when (platform) {
            Platform.PHONE -> AlbeDorFragmentBindActivity.start(
                this,
                LoginType.PHONE
            )
            Platform.QOOAPP -> AlbeDorFragmentBindActivity.start(
                this,
                LoginType.QOOAPP
            )
            Platform.FACEBOOK -> AlbeDorFragmentBindActivity.start(
                this,
                LoginType.FACEBOOK
            )
            Platform.GOOGLE -> AlbeDorFragmentBindActivity.start(
                this,
                LoginType.GOOGLE
            )
            Platform.LINE -> AlbeDorFragmentBindActivity.start(
                this,
                LoginType.LINE
            )
            Platform.VK -> AlbeDorFragmentBindActivity.start(
                this,
                LoginType.VK
            )
            Platform.TWITTER -> AlbeDorFragmentBindActivity.start(
                this,
                LoginType.TWITTER
            )
            Platform.EMAIL -> AlbeDorFragmentBindActivity.start(
                this,
                LoginType.EMAIL
            )
            else -> Promise.Companion.rejected(Throwable(
                "no platform"
            ))
        }
        promise.then { _, _ ->
            ToastUtil.showResource(R.string.albedor_link_success)
            // Fetching the connections again lets the newly linked row switch from the connect
            // label to its account text.
            runOnUiThread {
                loadAccountInfo() // Ui操作需要在UI线程中
            }
        }
        promise.catchError { _, it ->
            it.message?.let { m -> ToastUtil.showMessage(
                m
            ) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Obtained through ViewModelProvider, so the same view model is kept across configuration
        // changes.
        viewModel = ViewModelProvider(this).get(AccountInfoViewModel::class.java)

        val bridge = AlbeDorBridge.instance
        // With page settings enabled, the image layout is used and pageSettingText is loaded into
        // it as a Glide image source. Otherwise, or when there is no game config, the plain layout
        // is used.
        if (null != bridge.gameConfig) {
            if (bridge.gameConfig!!.isPageSettingEnabled) {
                setContentView(R.layout.albedor_activity_account_info_image)
                Glide.with(this).load(bridge.gameConfig!!.pageSettingText)
                    .into(findViewById<ResizableImageView>(R.id.albedor_account_info_image))
            } else {
                setContentView(R.layout.albedor_activity_account_info)
            }
        } else {
            setContentView(R.layout.albedor_activity_account_info)
        }
        initializeToolBar(getString(R.string.albedor_account_connect), null, R.drawable.albedor_icon_back)
        // The observer is tied to this activity's lifecycle and is registered before the first
        // load starts.
        viewModel.getAccounts().observe(this, this::onPlatformsLoaded)
        loadAccountInfo()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including the return from the bind screen.
        EventSender.getInstance().sendEvent("user_center_connect_open")
    }
}
