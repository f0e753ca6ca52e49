// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok): the share request and its answer.
package com.bytedance.sdk.open.tiktok.share;

import com.bytedance.sdk.open.tiktok.base.MediaContent;
import com.bytedance.sdk.open.tiktok.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

public final class Share {
    private Share() {
    }

    public enum Format {
        DEFAULT
    }

    public static final class Request extends BaseReq {
        public Format mShareFormat = Format.DEFAULT;
        public MediaContent mMediaContent;
    }

    public static final class Response extends BaseResp {
    }
}
