// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok): a request sent to the TikTok app.
package com.bytedance.sdk.open.tiktok.common.model;

public abstract class BaseReq {
    /** The activity (class name) of the calling app that the TikTok app answers to. */
    public String callerLocalEntry;
}
