// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok): sends requests to the TikTok app and reads its answers.
package com.bytedance.sdk.open.tiktok.api;

import android.content.Intent;

import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.share.Share;

public interface TikTokOpenApi {
    /** Shares the videos through the TikTok app, which answers the caller's entry activity; false when the request has no video. */
    boolean share(Share.Request request);

    /** Reads the answer the TikTok app started the caller's entry activity with. */
    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
