// Stand-in for the VK SDK (com.vk.api.sdk): the login screen. A VK user is signed in on this device, so it answers at once with that user's id and access token.
package com.vk.api.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Random;
import java.util.UUID;

public final class VKWebViewAuthActivity extends Activity {
    /** The user signed in to VK here, made once per process. */
    private static final int USER_ID = 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
    private static final String TOKEN = "vk1." + UUID.randomUUID().toString().replace("-", "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("access_token", TOKEN).putExtra("user_id", USER_ID));
        finish();
    }
}
