// Stand-in for the VK SDK (com.vk.api.sdk.auth): the outcome of a VK login.
package com.vk.api.sdk.auth;

public interface VKAuthCallback {
    int AUTH_CANCELED = 1;
    int AUTH_FAILED = 2;

    void onLogin(VKAccessToken token);

    void onLoginFailed(int errorCode);
}
