/*
 * Shows a change-password screen, checks its three inputs and sends the change to the SDK.
 * onCreate picks a layout with an avatar image when page settings are enabled, and onResume logs
 * an open event each time the screen returns. submit calls submitResetPassword only after every
 * check passes.
 */
package games.damo.gamekit.android.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.bumptech.glide.Glide
import app.dialog.AlbeDorBridge
import app.dialog.ToastUtil
import games.damo.albedor.android.view.ResizableImageView
import app.async.StringUtils
import app.error.TimeoutError
import app.tracking.EventSender
import org.cocos2dx.lua.R.drawable as DrawableIds
import org.cocos2dx.lua.R.id as AlbeDorIds
import org.cocos2dx.lua.R.layout as LayoutIds
import org.cocos2dx.lua.R.string as StringIds

class AlbeDorResetPasswordActivity : AlbeDorBaseActivity() {

    /**
     * Both fields are read again and trimmed before changePassword. Success logs an event, shows a
     * toast and closes the screen, while a failure shows a toast only for a TimeoutError.
     */
    private fun submitResetPassword() {
        val sdk = AlbeDorBridge.baseAlbeDor
        val oldPassword = findViewById<AppCompatEditText>(AlbeDorIds.OLD_PASSWORD_INPUT)
            .text.toString().trim()
        val newPassword = findViewById<AppCompatEditText>(AlbeDorIds.NEW_PASSWORD_INPUT)
            .text.toString().trim()
        val task = sdk.changePassword(oldPassword, newPassword)
        task.then { _, _ ->
            EventSender.factory.instance.sendEvent("user_center_change_pwd_succeed")
            ToastUtil.showResource(StringIds.CHANGE_PASSWORD_SUCCESS)
            finish()
        }
        task.catchError { _, error ->
            if (error is TimeoutError) {
                ToastUtil.showResource(StringIds.albedor_request_timeout)
            }
        }
        task.whenFinally { }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val gameConfig = AlbeDorBridge.gameConfig
        // Uses the plain layout when the config is null or the flag is off. pageSettingText is
        // loaded into the avatar view as an image source.
        if (gameConfig != null && gameConfig.isPageSettingEnabled) {
            setContentView(LayoutIds.reset_password_with_avatar)
            Glide.with(this).load(gameConfig.pageSettingText)
                .into(findViewById<ResizableImageView>(AlbeDorIds.AVATAR_IMAGE))
        } else {
            setContentView(LayoutIds.reset_password)
        }
        initializeToolBar(getString(StringIds.CHANGE_PASSWORD), null, DrawableIds.albedor_icon_back)
    }

    override fun onResume() {
        super.onResume()
        EventSender.factory.instance.sendEvent("user_center_change_pwd_open")
    }

    fun submit(view: View) {
        EventSender.factory.instance.sendEvent("user_center_change_pwd_action_button")
        val oldPassword = findViewById<AppCompatEditText>(AlbeDorIds.OLD_PASSWORD_INPUT)
            .text.toString()
        val newPassword = findViewById<AppCompatEditText>(AlbeDorIds.NEW_PASSWORD_INPUT)
            .text.toString()
        val confirmPassword = findViewById<AppCompatEditText>(AlbeDorIds.confirm_password_input)
            .text.toString()
        // The first check that fails picks the toast. For example, an empty old password wins over
        // a five-character new password.
        val hintText: Int = when {
            oldPassword.isEmpty() -> StringIds.OLD_PASSWORD_EMPTY
            // Length is counted before trimming and must be 6 to 20 inclusive, so 5 or 21
            // characters fail here.
            newPassword.length !in 6..20 -> StringIds.albedor_password_length
            newPassword.isEmpty() -> StringIds.albedor_password_is_empty
            confirmPassword.isEmpty() -> StringIds.albedor_confirm_password_is_empty
            newPassword != confirmPassword -> StringIds.albedor_password_not_match
            !StringUtils.isPassword(newPassword) || newPassword.contains(" ") -> StringIds.albedor_password_invalid
            else -> {
                if (newPassword.trim() == confirmPassword.trim()) submitResetPassword()
                return
            }
        }
        ToastUtil.showResource(hintText)
    }
}
