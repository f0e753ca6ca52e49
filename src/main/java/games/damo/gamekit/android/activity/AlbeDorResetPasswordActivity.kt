package games.damo.gamekit.android.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.bumptech.glide.Glide
import app.dialog.AlbeDorBridge
import app.dialog.ToastUtil
import games.damo.gamekit.android.view.ResizableImageView
import app.async.StringUtils
import app.error.TimeoutError
import app.tracking.EventSender
import albedor.resources.ids.DrawableIds
import albedor.resources.ids.AlbeDorIds
import albedor.resources.ids.LayoutIds
import albedor.resources.ids.StringIds

/**
 * Lets the user change their password. Input is checked locally before changePassword is called.
 */
class AlbeDorResetPasswordActivity : AlbeDorBaseActivity() {

    private fun submitResetPassword() {
        val sdk = AlbeDorBridge.baseAlbeDor
        // Trimmed values are sent. submit already rejects plain spaces, so trimming only removes
        // other leading or trailing whitespace.
        val oldPassword = findViewById<AppCompatEditText>(AlbeDorIds.OLD_PASSWORD_INPUT)
            .text.toString().trim()
        val newPassword = findViewById<AppCompatEditText>(AlbeDorIds.NEW_PASSWORD_INPUT)
            .text.toString().trim()
        val task = sdk.changePassword(oldPassword, newPassword)
        task.then {
            EventSender.factory.instance.sendEvent("user_center_change_pwd_succeed")
            ToastUtil.showL(StringIds.CHANGE_PASSWORD_SUCCESS)
            finish()
        }
        // Only timeouts get a toast. Other errors leave the form open with no message.
        task.otherwise { error ->
            if (error is TimeoutError) {
                ToastUtil.showL(StringIds.TIMEOUT_ERROR)
            }
        }
        task.finally { }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val gameConfig = AlbeDorBridge.gameConfig
        // The avatar layout is used only when a config exists and page settings are enabled. Glide
        // loads the image from pageSettingText.
        if (gameConfig != null && gameConfig.isPageSettingEnabled) {
            setContentView(LayoutIds.RESET_PASSWORD_WITH_AVATAR)
            Glide.with(this).load(gameConfig.pageSettingText)
                .into(findViewById<ResizableImageView>(AlbeDorIds.AVATAR_IMAGE))
        } else {
            setContentView(LayoutIds.RESET_PASSWORD)
        }
        initializeToolBar(getString(StringIds.CHANGE_PASSWORD), null, DrawableIds.BACK)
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
        val confirmPassword = findViewById<AppCompatEditText>(AlbeDorIds.CONFIRM_PASSWORD_INPUT)
            .text.toString()
        // Checks run in order and the first failure picks the toast. The length range is
        // inclusive: "12345" fails and "123456" passes.
        val hintText: Int = when {
            oldPassword.isEmpty() -> StringIds.OLD_PASSWORD_EMPTY
            newPassword.length !in 6..20 -> StringIds.PASSWORD_LENGTH_INVALID
            newPassword.isEmpty() -> StringIds.NEW_PASSWORD_EMPTY
            confirmPassword.isEmpty() -> StringIds.CONFIRM_PASSWORD_EMPTY
            newPassword != confirmPassword -> StringIds.PASSWORD_MISMATCH
            !StringUtils.isValid(newPassword) || newPassword.contains(" ") -> StringIds.PASSWORD_FORMAT_INVALID
            else -> {
                if (newPassword.trim() == confirmPassword.trim()) submitResetPassword()
                return
            }
        }
        ToastUtil.showL(hintText)
    }
}
