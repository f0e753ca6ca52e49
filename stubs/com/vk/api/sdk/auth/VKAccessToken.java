// Stand-in for the VK SDK (com.vk.api.sdk.auth): the access token a VK login hands back.
package com.vk.api.sdk.auth;

public final class VKAccessToken {
    private final int userId;
    private final String accessToken;

    public VKAccessToken(int userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public int getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
