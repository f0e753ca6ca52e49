// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok): the media of a share request.
package com.bytedance.sdk.open.tiktok.base;

public final class MediaContent {
    public VideoObject mMediaObject;
}
