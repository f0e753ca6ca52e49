/*
 * Receives the Intent that comes back after a TikTok share and turns the response into a toast.
 * onCreate creates the TikTok open API and passes the launch Intent to handleIntent with this
 * Activity as the handler, which reports back through the callbacks here. onResp schedules a
 * success or failure toast one second later on the main thread and finishes the Activity right
 * away.
 */
package games.damo.gamekit.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import org.cocos2dx.lua.R.string as StringIds
import app.dialog.ToastUtil
import games.damo.albedor.logging.LogKt.debug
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
class TikTokEntryActivity : Activity(), com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler {

    private var shareHandler: com.bytedance.sdk.open.tiktok.api.TikTokOpenApi? = null

    /**
     * 处理分享结果回调
     *
     * @param baseResp 分享响应对象，包含错误码和错误信息
     */
    override fun onResp(baseResp: com.bytedance.sdk.open.tiktok.common.model.BaseResp?) {
        if (baseResp != null) {
            // Error code 0 counts as success; any other code, and also a null response, shows the
            // failure text.
            if (baseResp.errorCode == 0) {
                // Each toast is posted from a new main-thread scope after a one-second delay, so
                // it can still appear after finish has closed this Activity.
                CoroutineScope(Dispatchers.Main).launch {
                    delay(1000)
                    ToastUtil.showResource(StringIds.albedor_share_success)
                }
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    delay(1000)
                    ToastUtil.showResource(StringIds.albedor_share_failed)
                }
            }
            debug("share tiktok ${baseResp.errorCode} ${baseResp.errorMsg}")
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                delay(1000)
                ToastUtil.showResource(StringIds.albedor_share_failed)
            }
        }

        // Finishes right after scheduling the toast, whatever the result.
        finish()
    }

    /**
     * 处理错误的 Intent 回调
     *
     * @param intent 接收到的异常 Intent
     */
    override fun onErrorIntent(intent: Intent?) {
        debug("TikTokEntryActivity onErrorIntent")
    }

    /**
     * 接收请求回调，不做处理
     */
    override fun onReq(baseReq: com.bytedance.sdk.open.tiktok.common.model.BaseReq?) {

    }

    /**
     * Activity 创建时初始化 TikTok API 并处理启动 Intent
     *
     * @param savedInstanceState 保存的实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The launch Intent is handled right after the API is created, with this Activity passed
        // as the event handler.
        shareHandler = com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory.create(this)
        shareHandler?.handleIntent(intent, this)
    }

}
