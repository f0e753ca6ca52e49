// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok): the TikTok app's answer; errorCode 0 is success.
package com.bytedance.sdk.open.tiktok.common.model;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;
}
