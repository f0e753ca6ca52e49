/*
 * Requests one or more Android runtime permissions one after another and reports the outcome
 * through a shared Promise. The companion's request stores a new Promise in a static field, starts
 * this Activity with the permission list, custom texts and a guide flag as extras, and returns
 * that Promise. onCreate reads the extras and either resolves at once when everything is already
 * granted or shows an explanation dialog. Confirming the dialog launches the RequestPermission
 * contract for the current key, and each grant moves index on to the next key. A denial may lead
 * to the app's system settings page, and onResume checks the permissions again when the user comes
 * back.
 */
package games.damo.gamekit.android.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import app.async.Promise
import app.async.Task2 as Task
import app.dialog.ThemeTinter
import app.tracking.EventSender
import org.cocos2dx.lua.R.id as GameKitIds
import org.cocos2dx.lua.R.layout as LayoutIds
import org.cocos2dx.lua.R.string as StringIds

/**
 * 权限请求 Activity
 *
 * 该类负责处理 Android 运行时的权限请求流程，
 * 包括权限弹窗、拒绝后引导至系统设置、
 * 授权成功回调处理、拒绝回调处理等。
 *
 * 使用 Activity Result API 申请权限，使用 Promise 进行异步返回。
 */
class PermissionActivity : AlbeDorBaseActivity() {

    /** 是否已跳转至系统设置页，等待返回后重新检查权限 */
    private var waitingForSettings = false

    // =========================================================================
    // ActivityResultLauncher
    // =========================================================================

    /** 单个权限请求 Launcher */
    private var permissionLauncher: ActivityResultLauncher<String>? = null

    // =========================================================================
    // 权限相关字段
    // =========================================================================

    /** 待申请的权限列表（权限字符串数组） */
    private lateinit var permissionKeys: Array<String>

    /** 对应每个权限的自定义文案（可为空，为空时使用默认翻译） */
    private lateinit var contents: Array<String>

    /** 当前正在处理的权限索引（逐个申请） */
    private var index = 0

    /** 当前正在申请的单个权限 */
    private var currentKey: String = ""

    // =========================================================================
    // 生命周期回调
    // =========================================================================

    /**
     * Activity 创建时回调
     * 解析传入的权限数组，初始化索引并启动权限请求流程。
     * 若没有待申请的权限，则立即 reject Promise。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        waitingForSettings = false
        // The extra keys match those written by request in the companion object; contents falls
        // back to an empty array, and buildContentText indexes it only after a size check.
        permissionKeys = intent.getStringArrayExtra("permission_key") as Array<String>
        contents = intent.getStringArrayExtra("permission_content") ?: emptyArray()
        if (permissionKeys.isEmpty()) {
            activityPromise.reject(Throwable("permissionKeys is null"))
            finish()
        } else {
            currentKey = permissionKeys[0]
            index = 0
        }

        // The launcher is registered in onCreate, before the Activity starts, as the Activity
        // Result API requires; this one launcher is reused for every key in the list.
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            onPermissionResult(isGranted)
        }

        // If every listed permission is already granted, no dialog is shown and the Promise
        // resolves right away.
        if (hasAllPermissions()) {
            activityPromise.resolve(Unit)
            finish()
        } else {
            // With one key, the title is the instructions template with $mark$ replaced by that
            // permission's description; with several keys, a generic title is used instead.
            val showPermissionContent = if (permissionKeys.size == 1) {
                fillMark(getPermissionDescription(currentKey), getString(StringIds.albedor_permission_instructions))
            } else {
                getString(StringIds.albedor_permission_instructions_android)
            }

            // Cancel rejects the Promise and closes the Activity; confirm requests only the first
            // key, and permissionGranted then requests the rest one at a time.
            showDialog(
                showPermissionContent,
                buildContentText(),
                getString(StringIds.albedor_cancel),
                getString(StringIds.albedor_permission_confirm),
                onNegative = { dialog ->
                    dialog.dismiss()
                    activityPromise.reject(Throwable())
                    finish()
                },
                onPositive = { dialog ->
                    dialog.dismiss()
                    permissionLauncher?.launch(currentKey)
                }
            )
            EventSender.getInstance().sendEvent("Dialog_get_permissions")
        }
    }

    /**
     * 检查是否已拥有所有权限
     */
    private fun hasAllPermissions(): Boolean {
        // Returns false at the first key that is reported as PERMISSION_DENIED, so any single
        // missing permission sends the flow to the dialog.
        for(item in permissionKeys) {
            if (ContextCompat.checkSelfPermission(this, item) == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    /**
     * 构建汇总文本
     */
    private fun buildContentText(): String {
        var contentText = ""
        // Adds one line per key: a non-empty custom text at the same index wins, otherwise a
        // built-in text for the five known permissions. Example: keys [CAMERA, A, B] with contents
        // [""] give the camera line plus one "other" line, because the else branch adds the shared
        // "other" text only once.
        for (i in permissionKeys.indices) {
            if (i < contents.size && contents[i].isNotEmpty()) {
                contentText += contents[i] + "\n"
            } else {
                when(permissionKeys[i]) {
                    Manifest.permission.READ_EXTERNAL_STORAGE -> {
                        contentText += getString(StringIds.albedor_permission_read_external_instructions) + "\n"
                    }
                    Manifest.permission.CAPTURE_AUDIO_OUTPUT -> {
                        contentText += getString(StringIds.albedor_permission_capture_audio_instructions) + "\n"
                    }
                    Manifest.permission.CAMERA -> {
                        contentText += getString(StringIds.albedor_permission_camera_instructions) + "\n"
                    }
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                        contentText += getString(StringIds.albedor_permission_write_external_instructions) + "\n"
                    }
                    Manifest.permission.RECORD_AUDIO -> {
                        contentText += getString(StringIds.albedor_permission_record_audio_instructions) + "\n"
                    }

                    else -> {
                        if (!contentText.contains(getString(StringIds.albedor_permission_other_instructions))) {
                            contentText += getString(StringIds.albedor_permission_other_instructions) + "\n"
                        }
                    }
                }
            }
        }
        return contentText
    }

    /**
     * 根据每一项权限获取默认描述文本
     */
    private fun getPermissionDescription(permissionKey: String): String {
        // Unknown permissions map to an empty string, so fillMark then replaces $mark$ with
        // nothing.
        return when (permissionKey) {
            Manifest.permission.READ_EXTERNAL_STORAGE -> getString(StringIds.albedor_permission_read_external)
            Manifest.permission.CAPTURE_AUDIO_OUTPUT -> getString(StringIds.albedor_permission_capture_audio)
            Manifest.permission.CAMERA -> getString(StringIds.albedor_permission_camera)
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> getString(StringIds.albedor_permission_wirte_external)
            Manifest.permission.RECORD_AUDIO -> getString(StringIds.albedor_permission_record_audio)
            else -> ""
        }
    }

    /**
     * Builds a dialog from a custom layout that cannot be cancelled with back or an outside touch,
     * so the flow continues only through the two buttons; each callback receives the dialog and
     * must dismiss it itself.
     */
    private fun showDialog(title: String, message: String, leftText: String, rightText: String, onNegative: ((dialog: AlertDialog) -> Unit)?, onPositive: ((dialog: AlertDialog) -> Unit)?) {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        val dialog = builder.create()
        val dialogView = LayoutInflater.from(this).inflate(LayoutIds.albedor_permission_dialog, null, false)
        dialogView.findViewById<TextView>(GameKitIds.permission_dialog_title).text = title
        dialogView.findViewById<TextView>(GameKitIds.permission_dialog_message).text = message
        dialogView.findViewById<AppCompatButton>(GameKitIds.permission_dialog_left_button).apply {
            text = leftText
            setOnClickListener { onNegative?.invoke(dialog) }
        }
        dialogView.findViewById<AppCompatButton>(GameKitIds.permission_dialog_right_button).apply {
            text = rightText
            setOnClickListener {
                onPositive?.invoke(dialog)
            }
        }
        ThemeTinter.applyToTree(dialogView)
        // The window background is made transparent so the inflated layout's own background is
        // what shows, and setView is given zero spacing on all sides.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(dialogView, 0, 0, 0, 0)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /** 将自定义文案中的 $mark$ 替换为实际权限描述 */
    private fun fillMark(permissionDescription: String, content: String): String {
        // The dollar signs are escaped, so the literal token $mark$ is replaced instead of being
        // read as a string template.
        return content.replace("\$mark\$", permissionDescription )
    }

    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            permissionGranted()
        } else {
            permissionDenied()
        }
    }

    private fun permissionGranted() {
        // Moves to the next key and requests it; the Promise resolves only after the last key is
        // granted. Example: with three keys, the grants at index 0 and 1 launch keys 1 and 2, and
        // the third grant makes index 3 and resolves.
        index++
        if (index < permissionKeys.size) {
            currentKey = permissionKeys[index]
            permissionLauncher?.launch(currentKey)
            return
        }
        activityPromise.resolve(Unit)

        finish()
    }

    private fun permissionDenied() {
        // A false rationale result after a denial usually means the system will not show its
        // prompt again, so this branch offers the settings page; a true result just rejects.
        val shouldShowRationale = shouldShowRequestPermissionRationale(currentKey)
        if (!shouldShowRationale) {
            // The guide flag defaults to true when the extra is missing; when it is false, a
            // denial rejects without showing a dialog.
            if (intent.getBooleanExtra("permission_guide", true)) {
                // Acknowledging rejects the Promise and closes the Activity; authorizing sets
                // waitingForSettings and opens this app's details page, leaving the Activity open
                // so onResume can check again.
                showDialog(
                    getString(StringIds.albedor_permission_notice),
                    fillMark(getPermissionDescription(currentKey), getString(StringIds.albedor_permission_description)),
                    getString(StringIds.albedor_permission_confirm),
                    getString(StringIds.albedor_permission_auth),
                    onNegative = { dialog ->
                        EventSender.getInstance().sendEvent("Dialog_permission_tips_informed")
                        dialog.dismiss()
                        activityPromise.reject(Throwable())
                        finish()
                    },
                    onPositive = {
                        EventSender.getInstance().sendEvent("Dialog_permission_tips_toAuthorize")
                        it.dismiss()
                        waitingForSettings = true
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            data = Uri.parse("package:$packageName")
                        }
                        this@PermissionActivity.startActivity(intent)
                    },
                )
                EventSender.getInstance().sendEvent("Dialog_permission_tips")
                // Returns before finish so the Activity stays alive behind the dialog and the
                // settings page.
                return
            }
            activityPromise.reject(Throwable())
        } else {
            activityPromise.reject(Throwable())
        }

        finish()
    }

    override fun onResume() {
        super.onResume()

        // Runs only after the settings page was opened. It checks every key again, not just the
        // denied one, and settles the Promise either way before closing.
        if (waitingForSettings) {
            if (hasAllPermissions()) {
                activityPromise.resolve(Unit)
            } else {
                activityPromise.reject(Throwable())
            }
            finish()
        }
    }

    // =========================================================================
    // 静态调用入口
    // =========================================================================

    companion object Launcher {
        /**
         * This static field is shared between request and the Activity instance; each call to
         * request replaces it, so the Activity settles the Promise from the latest call.
         */
        private lateinit var activityPromise: Promise<Unit>

        fun request(
            activity: Activity,
            permissionKeys: Array<String>,
            contents: Array<String>?,
            guide: Boolean
        ): Task<Unit> {
            // An empty list returns an already rejected Promise and does not start the Activity.
            if (permissionKeys.isEmpty()) {
                return Promise.Companion.rejected(Throwable("permissionKeys is null"))
            }
            activityPromise = Promise()
            val intent = Intent(activity, PermissionActivity::class.java)
            intent.putExtra("permission_key", permissionKeys)
            intent.putExtra("permission_content", contents)
            intent.putExtra("permission_guide", guide)
            activity.startActivity(intent)
            // The caller gets the Promise as a Task; it settles when the Activity resolves or
            // rejects the shared field.
            return activityPromise
        }


    }

}
