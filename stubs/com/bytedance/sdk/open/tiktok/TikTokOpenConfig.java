// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok): the app's client key.
package com.bytedance.sdk.open.tiktok;

public class TikTokOpenConfig {
    private final String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getClientKey() {
        return clientKey;
    }
}
