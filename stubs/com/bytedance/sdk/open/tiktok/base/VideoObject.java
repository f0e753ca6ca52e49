// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok): videos to share, as content uris.
package com.bytedance.sdk.open.tiktok.base;

import java.util.ArrayList;

public final class VideoObject {
    public ArrayList<String> mVideoPaths;
}
