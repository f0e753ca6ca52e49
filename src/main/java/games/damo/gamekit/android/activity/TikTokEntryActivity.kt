package games.damo.gamekit.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import org.cocos2dx.lua.R.string as StringIds
import app.dialog.ToastUtil
import games.damo.gamekit.logging.debug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * TikTok Open SDK 回调入口 Activity
 *
 * 用于接收 TikTok 客户端分享或交互完成后返回的 Intent，
 * 并实现 SDK 的事件回调接口解析分享结果。
 */
class TikTokEntryActivity : Activity(), d.d.a.a.a.i.a.a {

    private var shareHandler: d.d.a.a.a.f.a? = null

    /**
     * 处理分享结果回调
     *
     * @param baseResp 分享响应对象，包含错误码和错误信息
     */
    override fun a(baseResp: d.d.a.a.a.i.b.b_2?) {
        if (baseResp != null) {
            // A value of 0 in a shows the success toast. Any other value, or a null response,
            // shows the failure toast.
            if (baseResp.a == 0) {
                // This scope is not tied to the activity, so the toast still appears after
                // finish() below. It shows 1000 ms later on the main thread.
                CoroutineScope(Dispatchers.Main).launch {
                    delay(1000)
                    ToastUtil.shared.showResource(StringIds.albedor_share_success)
                }
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    delay(1000)
                    ToastUtil.shared.showResource(StringIds.albedor_share_failed)
                }
            }
            debug("share tiktok ${baseResp.a} ${baseResp.b}")
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                delay(1000)
                ToastUtil.shared.showResource(StringIds.albedor_share_failed)
            }
        }

        finish()
    }

    /**
     * 处理错误的 Intent 回调
     *
     * @param intent 接收到的异常 Intent
     */
    override fun b(intent: Intent?) {
        debug("TikTokEntryActivity onErrorIntent")
    }

    /**
     * 接收请求回调，不做处理
     */
    override fun c(baseReq: d.d.a.a.a.i.b.a?) {

    }

    /**
     * Activity 创建时初始化 TikTok API 并处理启动 Intent
     *
     * @param savedInstanceState 保存的实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The launching intent is passed to the handler together with this activity, which
        // implements the callback interface.
        shareHandler = d.d.a.a.a.d_2.a(this)
        shareHandler?.b(intent, this)
    }

}
